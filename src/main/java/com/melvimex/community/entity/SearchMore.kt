/*
 * Marks a row of view type 3 in a multi-type list, carrying one isTeam flag through a Parcel.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SearchMore(val isTeam: Boolean) : MultiItemEntity, Parcelable {

    override val itemType: Int
        get() = 3

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag travels as an int, 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (isTeam) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchMore> {
        override fun createFromParcel(parcel: Parcel): SearchMore {
            return SearchMore(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SearchMore?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps one category label so it can sit as a row in a multi-type list and pass through a Parcel
 * as a single string.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SearchCategory(val category: String) : MultiItemEntity, Parcelable {

    /**
     * The fixed type 0 keeps these rows apart from SimpleTeam's 2 and SearchMore's 3 in the same
     * adapter.
     */
    override val itemType: Int
        get() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchCategory> {
        override fun createFromParcel(parcel: Parcel): SearchCategory {
            return SearchCategory(parcel.readString())
        }

        override fun newArray(size: Int): Array<SearchCategory?> {
            return arrayOfNulls(size)
        }
    }
}

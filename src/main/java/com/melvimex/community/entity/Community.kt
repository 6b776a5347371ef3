/*
 * Wraps a single string id as a Parcelable: writeToParcel writes only that string, and CREATOR
 * rebuilds it through the private constructor.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class Community(val id: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Community> {
        override fun createFromParcel(parcel: Parcel): Community {
            return Community(parcel)
        }

        override fun newArray(size: Int): Array<Community?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null string read from the parcel fails the non-null assertion here and throws.
     */
    private constructor(parcel: Parcel): this(parcel.readString()!!){

    }
}

/*
 * Wraps a single nullable cover string and makes it Parcelable: writeToParcel stores the cover and
 * createFromParcel reads it back, so a null cover comes back as null.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class TeamExtEntity(
    val cover: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeamExtEntity> {
            override fun createFromParcel(parcel: Parcel): TeamExtEntity {
                return TeamExtEntity(
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TeamExtEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Holds four string fields and moves them through a Parcel. Unlike SimpleTeam, it has no
 * SerializedName keys and is not a multi-item row.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class SearchResult(
    val id: String,
    val name: String,
    val avatar: String,
    val intro: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(intro)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult {
            // The four strings are read in the order writeToParcel wrote them. Because all share
            // one type, swapping two writes would silently swap values rather than fail.
            return SearchResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SearchResult?> {
            return arrayOfNulls(size)
        }
    }
}

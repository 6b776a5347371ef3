/*
 * Moves a topic's ids and text fields through a Parcel. writeToParcel writes id and tid as longs,
 * then name, cover, avatar and introduce as strings, and the Parcel constructor reads them in that
 * order. Swapping two reads of the same type would mix up fields without any error.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class HotTopic(
        val id: Long = 0,
        val tid: Long,
        val name: String,
        val cover: String?,
        val avatar: String?,
        val introduce: String?
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeLong(tid)
            writeString(name)
            writeString(cover)
            writeString(avatar)
            writeString(introduce)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotTopic> = object : Parcelable.Creator<HotTopic> {
            override fun createFromParcel(source: Parcel): HotTopic = HotTopic(source)
            override fun newArray(size: Int): Array<HotTopic?> = arrayOfNulls(size)
        }
    }
}

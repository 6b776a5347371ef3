/*
 * Holds an item's text, author details, counters and time as parsed from JSON, where Gson maps
 * keys such as cnt_hf and cnt_dz onto commentNum and goodNum. The object then moves through a
 * Parcel. It is a plain class, so it gets no generated equals, hashCode or copy. The counters and
 * timestamp are var and can be updated in place.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SimpleDynamic(
    val id: String,
    val cmt: String,
    @SerializedName("aim")
    val avatar: String,
    @SerializedName("anm")
    val username: String,
    @SerializedName("atp")
    val userTpe: Int,
    @SerializedName("cnt_hf")
    var commentNum: Int,
    @SerializedName("cnt_dz")
    var goodNum: Int,
    @SerializedName("zan")
    val hasGood: Int,
    @SerializedName("dte")
    var timestamp: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cmt)
        parcel.writeString(avatar)
        parcel.writeString(username)
        // Four ints are written back to back, so createFromParcel must read them in this same
        // order; a mix-up would swap counts without any error.
        parcel.writeInt(userTpe)
        parcel.writeInt(commentNum)
        parcel.writeInt(goodNum)
        parcel.writeInt(hasGood)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleDynamic> {
        override fun createFromParcel(parcel: Parcel): SimpleDynamic {
            return SimpleDynamic(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SimpleDynamic?> {
            return arrayOfNulls(size)
        }
    }
}

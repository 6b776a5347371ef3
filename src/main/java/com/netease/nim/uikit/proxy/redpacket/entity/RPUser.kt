/*
 * Carries one receiver's record for a red packet and travels inside RPDetail's list. RPDetail's
 * parcel code rebuilds each entry through this CREATOR. The six fields therefore have to be
 * written and read in the same order.
 */
package com.netease.nim.uikit.proxy.redpacket.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 红包领取者身份信息
 */
class RPUser(
        val aid: String?,
        val aim: String?,
        val anm: String?,
        val dte: Long,
        val fee: Float,
        var red: Int
) : Parcelable {
    /**
     * Reads the six values in the order writeToParcel writes them. Changing one side alone shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readFloat(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aid)
        parcel.writeString(aim)
        parcel.writeString(anm)
        parcel.writeLong(dte)
        parcel.writeFloat(fee)
        parcel.writeInt(red)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RPUser> {
        override fun createFromParcel(parcel: Parcel): RPUser {
            return RPUser(parcel)
        }

        override fun newArray(size: Int): Array<RPUser?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds the details of one red packet together with its list of RPUser entries, so the whole
 * record can be passed between Android components as a Parcelable. The Parcel constructor reads
 * values in exactly the order writeToParcel writes them, so adding, removing or reordering a field
 * must change both places together.
 */
package com.netease.nim.uikit.proxy.redpacket.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 明细
 */
class RPDetail(
        var id: String?,
        val uid: String?,
        val name: String?,
        val avatar: String?,
        val tpe: Int,
        val state: Int,
        val open: Int,
        val expire: Long,
        val money: Float,
        val my_money: Float,
        val amount: Int,
        val left: Int, //当前剩余红包个数
        val time: Long,
        val content: String?,
        val list: MutableList<RPUser>?
) : Parcelable{
    /**
     * Reads the fifteen values back by position, the same sequence writeToParcel uses. The nested
     * list comes last and is rebuilt through RPUser's CREATOR.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.createTypedArrayList(RPUser)) {
    }

    /**
     * Builds an empty instance: the strings and list are null (the list is not an empty one) and
     * every number is zero.
     */
    constructor() : this(null, null, null, null,
            0, 0, 0, 0,
            0f, 0f, 0,
            0, 0, null, null)


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uid)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeInt(tpe)
        parcel.writeInt(state)
        parcel.writeInt(open)
        parcel.writeLong(expire)
        parcel.writeFloat(money)
        parcel.writeFloat(my_money)
        parcel.writeInt(amount)
        parcel.writeInt(left)
        parcel.writeLong(time)
        parcel.writeString(content)
        // Written last so that it lines up with the createTypedArrayList read at the end of the
        // Parcel constructor. A null list round-trips as null.
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes this companion as a static CREATOR field, which is where Android's Parcelable
     * lookup expects it.
     */
    companion object CREATOR : Parcelable.Creator<RPDetail> {
        override fun createFromParcel(parcel: Parcel): RPDetail {
            return RPDetail(parcel)
        }

        override fun newArray(size: Int): Array<RPDetail?> {
            return arrayOfNulls(size)
        }
    }


}

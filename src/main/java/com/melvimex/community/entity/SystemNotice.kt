/*
 * Describes one system-notice entry with a title, an icon int, tpe and an unread count, and packs
 * it into a Parcel so it can be passed between Android components.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 系统消息
 */
data class SystemNotice(
    val title: String,
    val icon: Int,
    val tpe: Int,
    val unreadNum: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SystemNotice> {
            override fun createFromParcel(parcel: Parcel): SystemNotice {
                return SystemNotice(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SystemNotice?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes the title first and then the three ints, and createFromParcel reads in exactly this
     * order, so adding or reordering a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(icon)
        parcel.writeInt(tpe)
        parcel.writeInt(unreadNum)
    }

    override fun describeContents(): Int {
        return 0
    }
}

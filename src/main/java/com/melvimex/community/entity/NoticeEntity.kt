/*
 * Describes a notice tied to a dynamic, with the dynamic and a user embedded, and moves it through
 * a Parcel. The scalar fields are written first in declaration order, then SimpleDynamic and
 * SimpleUser each write themselves. The Parcel constructor reads in exactly that order, so any
 * change on one side must be mirrored.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NoticeEntity(
        val id: Long,
        val uid: Long,
        val tpe: Int,
        val pid: Long,
        val cmt: String?,
        @SerializedName("dte")
        val time: Long,
        val dynamic: SimpleDynamic,
        val user: SimpleUser
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readInt(),
            source.readLong(),
            source.readString(),
            source.readLong(),
            SimpleDynamic.CREATOR.createFromParcel(source),
            SimpleUser.CREATOR.createFromParcel(source)
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeLong(uid)
            writeInt(tpe)
            writeLong(pid)
            writeString(cmt)
            writeLong(time)
            dynamic.writeToParcel(this, 0)
            user.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoticeEntity> = object : Parcelable.Creator<NoticeEntity> {
            override fun createFromParcel(source: Parcel): NoticeEntity = NoticeEntity(source)
            override fun newArray(size: Int): Array<NoticeEntity?> = arrayOfNulls(size)
        }
    }
}

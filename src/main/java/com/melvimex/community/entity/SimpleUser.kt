/*
 * Holds a user's id, nickname, avatar and userTpe as read by Gson, with two fields taking
 * differently named JSON keys, and lets the object travel between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the four fields in the same order: long,
 * string, string, int.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class SimpleUser(
    val id: Long = 0,
    val nickname: String,
    @SerializedName("head_url")
    val avatar: String,
    @SerializedName("atp")
    val userTpe: Int
) : MultiItemEntity, Parcelable {
    /**
     * Every instance reports item type 1, so an adapter that sorts MultiItemEntity rows by type
     * shows all SimpleUser rows with the same layout.
     */
    override val itemType: Int
        get() = 1

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleUser> {
            override fun createFromParcel(parcel: Parcel): SimpleUser {
                return SimpleUser(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SimpleUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeInt(userTpe)
    }

    override fun describeContents(): Int {
        return 0
    }
}

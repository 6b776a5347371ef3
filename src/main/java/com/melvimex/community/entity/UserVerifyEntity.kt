/*
 * Pairs an IM system message with the optional user info of its sender and passes both through a
 * Parcel as Serializable values. The message is written before the user, and createFromParcel must
 * read them in that same order.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

data class UserVerifyEntity(val systemMessage: SystemMessage, val user: NimUserInfo?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(systemMessage)
        parcel.writeSerializable(user)
    }


    companion object CREATOR : Parcelable.Creator<UserVerifyEntity> {
        override fun createFromParcel(parcel: Parcel): UserVerifyEntity {
            return UserVerifyEntity(
                parcel.readSerializable() as SystemMessage,
                parcel.readSerializable() as NimUserInfo?
            )
        }

        override fun newArray(size: Int): Array<UserVerifyEntity?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries a team's NIM id, name, join message, avatar and extra data, which Gson parses from short
 * JSON keys, and can be sent through a Parcel. For join-request messages it also holds the
 * applying user's NimUserInfo, which goes through the parcel as one Serializable value rather than
 * field by field. The seven values are written and read in one fixed order.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * 我的家族实体对象
 */
data class TeamEntity(
    private var tid: String? = null, //网易IM返回的唯一ID

    @SerializedName("nme")
    val name: String? = null, //家族名称

    @SerializedName("cmt")
    val content: String? = null, //加入家族的留言

    @SerializedName("img")
    val avatar: String? = null,

    //only for applay join team message.
    val applayUser: NimUserInfo? = null,

    val messageId: Long = 0,

    //拓展字段
    val extra: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamEntity> = object : Parcelable.Creator<TeamEntity> {
            override fun createFromParcel(parcel: Parcel): TeamEntity {
                val id = parcel.readString()
                val name: String? = parcel.readString()
                val content: String? = parcel.readString()
                val userImage: String? = parcel.readString()
                // The nullable cast lets a null written by writeSerializable come back as null
                // instead of failing the cast.
                val userModel: NimUserInfo? = parcel.readSerializable() as NimUserInfo?
                val messageId = parcel.readLong()
                val extra = parcel.readString()
                // Arguments are positional, so their order must match the constructor's
                // parameters, with tid first and extra last.
                return TeamEntity(id, name, content, userImage, userModel, messageId, extra)
            }

            override fun newArray(size: Int): Array<TeamEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        parcel.writeString(name)
        parcel.writeString(content)
        parcel.writeString(avatar)
        parcel.writeSerializable(applayUser)
        parcel.writeLong(messageId)
        parcel.writeString(extra)
    }

    override fun describeContents(): Int {
        return 0
    }

}

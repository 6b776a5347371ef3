/*
 * Models a top-level comment parsed from short JSON keys and passed between Android components as
 * a parcel. Its replies are handed to SectionEntity as the section payload. writeToParcel writes
 * the scalar fields, then a reply count, then each Reply. The private constructor reads that same
 * sequence back, so the two must change together.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity
import com.google.gson.annotations.SerializedName

/**
 * 动态一级评论
 */
data class DynamicComment(
    val id: Long,//一级评论id
    @SerializedName("aid")
    val uid: Long,//用户id
    @SerializedName("anm")
    val name: String,//用户名
    @SerializedName("aim")
    val avatar: String,
    @SerializedName("apt")
    val tpe: Int,
    @SerializedName("cmt")
    val content: String,
    @SerializedName("dte")
    val timestamp: Long,//评论时间
    @SerializedName("bid")
    val commentUid: Long,//评论人id 不为0 回复评论时 评论id为评论人id 反之为0
    val replies: List<Reply>
) : SectionEntity<List<Reply>>(replies), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(uid)
            writeString(name)
            writeString(avatar)
            writeInt(tpe)
            writeString(content)
            writeLong(timestamp)
            writeLong(commentUid)
            // The count tells the reader how many Reply records follow; with no replies, only a 0
            // is written.
            writeInt(replies.size)
            replies.forEach {
                it.writeToParcel(parcel, 0)
            }
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readLong()!!,
        parcel.readLong()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()!!,
        parcel.readString()!!,
        parcel.readLong()!!,
        parcel.readLong()!!,
        mutableListOf<Reply>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                // Each Reply reads its own fields from the shared parcel position, so the replies
                // come back in the order they were written.
                add(Reply.CREATOR.createFromParcel(parcel))
            }
        }
    )

    /**
     * Builds a Reply from this comment's id, content and name, and fills the remaining arguments
     * with zeros and empty strings.
     */
    fun toReply(): Reply {
        return Reply(id, 0, "", "", content, 0, name)
    }

    companion object CREATOR : Parcelable.Creator<DynamicComment> {
        override fun createFromParcel(parcel: Parcel): DynamicComment {
            return DynamicComment(parcel)
        }

        override fun newArray(size: Int): Array<DynamicComment?> {
            return arrayOfNulls(size)
        }
    }
}

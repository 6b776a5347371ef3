/*
 * Carries a comment submission's ids and text across Android parcels. writeToParcel writes three
 * longs and then a string, and the private parcel constructor reads them back in the same order
 * when CREATOR calls it.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class CommentPostBean(var id:Long,var cid:Long,var userId:Long,var content:String):Parcelable {
    companion object CREATOR : Parcelable.Creator<CommentPostBean> {
        override fun createFromParcel(parcel: Parcel): CommentPostBean {
            return CommentPostBean(parcel)
        }

        override fun newArray(size: Int): Array<CommentPostBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(cid)
            writeLong(userId)
            writeString(content)
        }
    }

    /**
     * The read order must stay id, cid, userId, content to match writeToParcel, or the fields
     * shift.
     */
    private constructor(parcel: Parcel): this(parcel.readLong(),parcel.readLong(),parcel.readLong(),parcel.readString()!! ){

    }
}

/*
 * Pairs an id with an optional Reply so both can be passed as one Parcelable.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class ReplyUpload(val id: Long, var reply: Reply?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        val reply = this.reply
        // A leading 1/0 marks whether a reply follows
        if (reply != null) {
            parcel.writeInt(1)
            // The reply's fields are written inline after the flag, so createFromParcel can hand
            // the same parcel to Reply.CREATOR, which reads from exactly this position.
            reply.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyUpload> {
        override fun createFromParcel(parcel: Parcel): ReplyUpload {
            return ReplyUpload(
                parcel.readLong(),
                if (parcel.readInt() != 0) Reply.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ReplyUpload?> {
            return arrayOfNulls(size)
        }
    }
}

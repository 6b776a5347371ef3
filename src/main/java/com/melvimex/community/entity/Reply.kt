/*
 * Holds one reply as parsed from JSON and lets it travel between Android components as a
 * Parcelable. Gson maps the short keys, such as aid, anm or cmt, onto readable property names.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order and types, and clone
 * gives a shallow copy.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Reply(
    val id: Long,
    @SerializedName("aid")
    val uid: Long,
    @SerializedName("anm")
    val name: String,
    @SerializedName("aim")
    val avatar: String,
    @SerializedName("cmt")
    var content: String,
    @SerializedName("bid")
    val commentUid: Long,
    @SerializedName("bnm")
    val commentName: String
) : Parcelable, Cloneable {
    
    /**
     * Object.clone copies each field, so the copy shares the same String instances, and
     * reassigning content on the copy leaves the original's content unchanged.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(uid)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(content)
        // The long and string writes alternate here, and createFromParcel reads them back in
        // exactly this order; moving one write shifts every later read.
        parcel.writeLong(commentUid)
        parcel.writeString(commentName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reply> {
        override fun createFromParcel(parcel: Parcel): Reply {
            return Reply(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Reply?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a team's id, name, avatar and intro, parsed from JSON via the Gson keys tid, nme, img and
 * cmt. The object serves both as a row in a multi-type list and as a Parcelable.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class SimpleTeam(
    @SerializedName("tid")
    val id: String,
    @SerializedName("nme")
    val name: String,
    @SerializedName("img")
    val avatar: String,
    @SerializedName("cmt")
    val intro: String
) : MultiItemEntity, Parcelable {

    /**
     * The type 2 must stay distinct from SearchCategory's 0 and SearchMore's 3 so the multi-item
     * adapter can tell these rows apart.
     */
    override val itemType: Int
        get() = 2

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(intro)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleTeam> {
        override fun createFromParcel(parcel: Parcel): SimpleTeam {
            return SimpleTeam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SimpleTeam?> {
            return arrayOfNulls(size)
        }
    }
}

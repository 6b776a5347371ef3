/*
 * Collects the name, avatar, path and introduce values of a team request, either directly or
 * through the fluent Builder, and can be passed through a Parcel as four strings in declaration
 * order.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class TeamRequest(
        var name: String,
        var avatar: String? = null,
        var path: String? = null,
        var introduce: String? = null
) : Parcelable {


    /**
     * Unwraps builder.name with !!, so addName must be called before build, or a
     * NullPointerException is thrown; the other fields may stay null.
     */
    constructor(builder: Builder) : this(builder.name!!, builder.avatar, builder.path, builder.introduce)

    class Builder {
        var name: String? = null
        var avatar: String? = null
        var path: String? = null
        var introduce: String? = null

        // Each add method uses apply so it returns the same Builder, which lets calls chain, as in
        // Builder().addName(n).addAvatar(a).build().
        fun addName(name: String) = apply {
            this.name = name
        }

        fun addAvatar(avatar: String) = apply {
            this.avatar = avatar
        }

        fun addIntroduce(introduce: String) = apply {
            this.introduce = introduce
        }

        fun build() = TeamRequest(this)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeamRequest> {
            override fun createFromParcel(parcel: Parcel): TeamRequest {
                return TeamRequest(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<TeamRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(path)
        parcel.writeString(introduce)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Holds a WeChat token response with the fields shown in the KDoc and lets it pass between Android
 * components as a Parcelable. The secondary constructor reads values in the same order
 * writeToParcel writes them, and CREATOR calls that constructor, so the two must change together.
 */
package com.melvimex.comm.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *     "access_token": "ACCESS_TOKEN",
 *     "expires_in": 7200,
 *     "refresh_token": "REFRESH_TOKEN",
 *     "openid": "OPENID",
 *     "scope": "SCOPE",
 *     "unionid": "UNIONID"
 */
data class WechatAccessToken(
    val access_token: String,
    val expires_in: Long,
    val refresh_token: String,
    val openid: String,
    val scope: String,
    val unionid: String
) : Parcelable {
    /**
     * Reads the six values in write order; each readString is forced non-null with !!, so a parcel
     * holding a null string throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The order here must match the constructor's reads; swapping two string writes would silently
     * put values into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_token)
        parcel.writeLong(expires_in)
        parcel.writeString(refresh_token)
        parcel.writeString(openid)
        parcel.writeString(scope)
        parcel.writeString(unionid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a field with that name to rebuild
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<WechatAccessToken> {
        override fun createFromParcel(parcel: Parcel): WechatAccessToken {
            return WechatAccessToken(parcel)
        }

        override fun newArray(size: Int): Array<WechatAccessToken?> {
            return arrayOfNulls(size)
        }
    }
}

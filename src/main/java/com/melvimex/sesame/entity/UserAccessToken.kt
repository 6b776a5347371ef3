package com.melvimex.sesame.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 用户个人访问令牌
 */
@Parcelize
data class UserAccessToken(
    // 数据id
    @SerializedName("id")
    val id: Int,
    // 令牌
    @SerializedName("token")
    val token: String,
    // 数据访问连接
    @SerializedName("url")
    val url: String
) : Parcelable

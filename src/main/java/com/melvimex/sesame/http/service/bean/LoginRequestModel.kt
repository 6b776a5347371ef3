/*
 * Carries the scopes, note and client credentials of a login request as a Parcelable; Gson writes
 * the two client fields under snake_case JSON keys.
 */
package com.melvimex.sesame.http.service.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 登录请求实体
 */
@Parcelize
data class LoginRequestModel(
    // 与令牌相关的作用域。
    val scopes: MutableList<String>,
    val note: String,
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("client_secret")
    val clientSecret: String
) : Parcelable {
    companion object
}

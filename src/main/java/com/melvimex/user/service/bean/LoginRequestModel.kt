package com.melvimex.user.service.bean

import com.google.gson.annotations.SerializedName

/**
 * 登录请求参数
 */
data class LoginRequestModel(
    val phone: String,
    @SerializedName(value = "pass") val pwd: String
)

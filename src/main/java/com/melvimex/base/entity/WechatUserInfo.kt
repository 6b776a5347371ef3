package com.melvimex.base.entity

import java.io.Serializable

/**
 * WeChat's sns/userinfo answer, the fields the app uses.
 */
data class WechatUserInfo(
    val openid: String,
    val nickname: String,
    val headimgurl: String
) : Serializable

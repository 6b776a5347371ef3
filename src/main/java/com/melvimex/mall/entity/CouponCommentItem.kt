/*
 * When parsed by Gson, the short JSON keys cmt, fen, dte and head_url fill the readable property
 * names.
 */
package com.melvimex.mall.entity

import com.google.gson.annotations.SerializedName

class CouponCommentItem(
    @SerializedName("cmt") val content: String,
    @SerializedName("fen") val score: Int,
    @SerializedName("dte") val time: Long,
    @SerializedName("head_url")
    val avatar: String,
    val nickname: String
)

/*
 * Gson model for one group tag, read from the JSON key "nme".
 */
package com.netease.nim.uikit.business.group

import com.google.gson.annotations.SerializedName

data class GroupTag(
    @SerializedName("nme")
    val tag: String
)

/*
 * Serializable Gson model of one joined member; head_url maps to avatar.
 */
package com.netease.nim.uikit.business.group

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JoinMember(
    val id: Long = 0,
    val name: String = "",
    @SerializedName("head_url")
    val avatar: String = "",
) : Serializable

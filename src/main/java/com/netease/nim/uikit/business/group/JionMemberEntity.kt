/*
 * Serializable Gson model pairing a count with joined members read from the "info" key.
 */
package com.netease.nim.uikit.business.group

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class JionMemberEntity(
    val num: Int,
    @SerializedName("info")
    var joinMembers: MutableList<JoinMember> = mutableListOf()
) : Serializable

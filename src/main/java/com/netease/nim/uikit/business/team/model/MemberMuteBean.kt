/*
 * One mute-duration option: title, length in minutes, checked flag and custom text.
 */
package com.netease.nim.uikit.business.team.model

data class  MemberMuteBean(
    var title:String,
    val minute:Int,
    var checked:Boolean,
    var custom:String = ""
)

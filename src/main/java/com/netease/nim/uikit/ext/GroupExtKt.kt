/*
 * Formatting helpers: one joins a string list into a single comma-separated field, and the other
 * maps a group sale's numeric state to a Chinese status label, adding a countdown while the sale
 * is pending or running.
 */
package com.netease.nim.uikit.ext

import com.netease.nim.uikit.business.group.GroupSale
import com.netease.nim.uikit.common.util.sys.TimeUtil

fun List<String>.JsonList2ServerList(): String {
    if (this.isEmpty()) return ""
    val sb = StringBuilder(this[0])
    val len = this.size
    for (index in 1 until len) {
        sb.append(",")
        sb.append(this[index])
    }
    return sb.toString()
}

fun GroupSale.obtainGroupTime(): String {
    return when (state) {
        1 ->
            "距离拼团开始还剩:\n " + TimeUtil.getRemainingTimeStr(Math.abs(left).toInt())
        0 ->
            "距离拼团结束还剩:\n " + TimeUtil.getRemainingTimeStr(Math.abs(left).toInt())
        2 ->
            "已结束"
        3 -> "已售罄"
        4 -> "已取消"
        else->"进行中"
    }
}

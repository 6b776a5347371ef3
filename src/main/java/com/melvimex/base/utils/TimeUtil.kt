/*
 * Formats a millisecond timestamp for display and drops the year when the instant falls in the
 * current calendar year.
 */
package com.melvimex.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * 时间格式
     */
    fun getDateTime(milliseconds: Long): String {
        var strDate = ""
        val nowDate = Date()
        val intentDate = Date(milliseconds)
        //当前年的1月1日
        val currentDate = Date(nowDate.year, 0, 1)
        strDate = if (!intentDate.before(currentDate)) {
            SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(intentDate)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(intentDate)
        }
        return strDate
    }
}

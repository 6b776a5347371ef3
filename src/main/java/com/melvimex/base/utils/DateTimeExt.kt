/*
 * Formats Calendar, Date and epoch-millisecond Long values as "yyyy-MM-dd HH:mm" in the default
 * locale and time zone, building a fresh SimpleDateFormat on each call so no formatter instance is
 * shared between threads.
 */
package com.melvimex.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Calendar.getDateTime(): String {
    val time = Date(this.timeInMillis)
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time)
}

fun Date.getDateTime(): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(this)
}

fun Long.getDateTime(): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    // Only this variant catches formatting exceptions, returning an empty string instead of
    // throwing.
    return try {
        simpleDateFormat.format(Date(this))
    } catch (e: Exception) {
        ""
    }
}

fun Long.getServerDateTime(): String {
    val time = Date(this)
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time)
}

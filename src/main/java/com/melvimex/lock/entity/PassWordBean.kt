package com.melvimex.lock.entity

/**
 * The temporary door password: [invalid_time] "yyyy-MM-dd HH:mm" it expires, [scope] its validity
 * as the index "0".."6" (24 hours … 15 days).
 */
data class PassWordBean(
    val pwd: String = "",
    val invalid_time: String = "",
    val scope: String = "0"
)

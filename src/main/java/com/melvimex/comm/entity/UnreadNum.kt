package com.melvimex.comm.entity

/**
 * Unread community notices: likes ([zan]) and comments ([cmt]); null when the server sent none.
 */
data class UnreadNum(
    var zan: Int? = null,
    var cmt: Int? = null
)

package com.melvimex.lock.entity

/**
 * One page of the lock messages (lock/notice.php).
 */
data class NoticeBean(val list: List<LockNotice> = emptyList())

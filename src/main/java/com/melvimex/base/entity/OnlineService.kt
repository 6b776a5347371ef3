package com.melvimex.base.entity

/**
 * The customer-service IM account (else/zxkf.php): a chat with it opens on [uid].
 */
data class OnlineService(val uid: Long)

package com.melvimex.mall.entity

/** 商城公告 (mall/notice.php). */
data class NoteBean(val cmt: String = "")

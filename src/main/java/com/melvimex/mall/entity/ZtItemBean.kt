package com.melvimex.mall.entity

/** A pickup point (mall/ztd.php); keep is its distance from the user in metres, set by the client. */
data class ZtItemBean(
    val id: String = "",
    val nme: String = "",
    val adr: String = "",
    val lot: Double = 0.0,
    val lat: Double = 0.0,
    var keep: Double? = null
)

package com.melvimex.user.entity

/**
 * One order (mall/order_details.php): as a row of the list, plus [ipj] 1 when it may be evaluated;
 * [chn] is how it was paid ("0" Alipay, "1" WeChat, "2" Apple, "3" balance).
 */
data class BillDetailBean(
    val id: String = "",
    val ste: Int = 0,
    val dte: Long = 0,
    val fee: Double = 0.0,
    val cmt: String = "",
    val yhq: String? = null,
    val chn: String? = null,
    val ipj: Int = 0
)

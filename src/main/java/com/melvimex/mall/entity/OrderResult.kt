package com.melvimex.mall.entity

/** The order mall/order.php made. */
data class OrderResult(val oid: String = "")

package com.melvimex.mall.entity

/** A coupon's verification code (flzx/yhq_hxm.php, hx_yhq.php, hx_dhm.php). */
data class VerificationCodeBean(val cod: String = "")

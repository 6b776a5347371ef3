/*
 * Wraps the category list; each entry's selected flag starts false, is changed on the client, and
 * counts in equals.
 */
package com.melvimex.mall.entity

/** Welfare-coupon categories (flzx/yhq_cls.php). */
data class CouponsTypeBean(val list: List<ListBean> = emptyList()) {
    data class ListBean(val id: Int = 0, val nme: String = "", var selected: Boolean = false)
}

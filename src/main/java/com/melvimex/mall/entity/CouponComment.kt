/*
 * Groups a count with a list of coupon comment items.
 */
package com.melvimex.mall.entity

class CouponComment(
    val cnt: Int,
    val list: List<CouponCommentItem>
)

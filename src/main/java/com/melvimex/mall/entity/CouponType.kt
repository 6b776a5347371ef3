/*
 * Pairs a type code and title; the mutable selected flag also counts in equals.
 */
package com.melvimex.mall.entity

data class CouponType(
    val type: Int,
    val title: String,
    var selected: Boolean = false
)

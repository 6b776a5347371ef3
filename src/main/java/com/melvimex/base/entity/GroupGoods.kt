/*
 * Holds one goods record: total and sold counts, two prices, a cover and HTML text, and every
 * field has a default.
 */
package com.melvimex.base.entity

data class GroupGoods(
        val id: Long = 0,
        val title: String = "",
        val total: Int = 0,
        val sold: Int = 0,
        val marketPrice: Float = 0f,
        val groupPrice: Float = 0f,
        val cover: String = "",
        val html: String = ""
)

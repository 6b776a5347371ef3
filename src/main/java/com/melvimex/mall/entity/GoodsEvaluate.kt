/*
 * Holds one evaluation as a data class with short, unannotated property names.
 */
package com.melvimex.mall.entity

data class GoodsEvaluate(
    val id: Long,
    val dte: Long,
    val aid: Long,
    val anm: String,
    val aim: String,
    val img: String,
    val fen: Int,
    val cmt: String
)

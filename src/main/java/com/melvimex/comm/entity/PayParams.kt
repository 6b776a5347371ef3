package com.melvimex.comm.entity

import java.io.Serializable

/**
 * What the balance-payment dialog shows and collects: kind of payment ([tpe]), title, remark,
 * amount, whether the user already has a pay password, and the password typed.
 */
data class PayParams(
    val tpe: Int,
    val title: String,
    val cmt: String,
    val money: Float,
    var hasPwd: Boolean,
    var pwd: String
) : Serializable

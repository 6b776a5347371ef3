/*
 * Serializable record with nullable fields, where every field except ste has a default, so ste
 * must always be passed to the constructor.
 */
package com.melvimex.base.entity

import java.io.Serializable

data class House(
        val id: Long? = 0,
        val aid: Long? = 0,
        val adr: String? = "",
        val dor: String? = "",
        val dev: String? = "",
        val pwd: String? = "",
        val dte: String? = "",
        val nme: String? = "",
        val phe: String? = "",
        val def: Int? = 0,
        val xqt: String? = "",
        val ste: Int?,
        val end: String? = ""
) : Serializable

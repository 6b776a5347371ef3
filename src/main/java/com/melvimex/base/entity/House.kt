package com.melvimex.base.entity

import androidx.room.ColumnInfo
import java.io.Serializable

/**
 * Only ste lacks a default, so it must always be passed.
 */
data class House(
        @ColumnInfo(name = "house_id") val id: Long? = 0,
        val aid: Long? = 0,
        @ColumnInfo(name = "house_address") val adr: String? = "",
        @ColumnInfo(name = "house_door") val dor: String? = "",
        val dev: String? = "",
        val pwd: String? = "",
        val dte: String? = "",
        val nme: String? = "",
        val phe: String? = "",
        val def: Int? = 0,
        val xqt: String? = "",
        @ColumnInfo(name = "house_state") val ste: Int?,
        val end: String? = ""
) : Serializable

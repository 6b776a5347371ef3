package com.melvimex.user.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 系统通告
 */
@Parcelize
data class SystemNotice(
    val id: Long,
    val nme: String,
    val tip: String,
    val img: String,
    val dte: Long,
    val ste: Int,
    val tpe: Int,
    val tid: Long,
    val flg: Int
) : Parcelable

package com.melvimex.mall.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A community (lock/xqs_list.php) with its sub-areas. */
@Parcelize
data class VillageBean(val nme: String = "", val xqt: List<VillageBean>? = null) : Parcelable

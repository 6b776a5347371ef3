package com.melvimex.user.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 服务实体
 */
@Parcelize
data class ServiceBean(
    val id: Int,
    val title: Int,
    val markIcon: Int
) : Parcelable

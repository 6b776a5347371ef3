package com.melvimex.mall.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HouseStructure(
    val StructureID: Int,
    val ParentStructureID: Int,
    val StructureDirectory: String,
    val StructureName: String,
    val Attribute: Int
) : Parcelable

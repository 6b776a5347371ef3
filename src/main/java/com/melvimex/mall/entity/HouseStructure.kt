/*
 * Parcelable record that Gson fills from the PascalCase JSON keys named in SerializedName, so
 * renaming a Kotlin property does not change which key it reads.
 */
package com.melvimex.mall.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HouseStructure(
    @SerializedName("StructureID") val structureID: Int,
    @SerializedName("ParentStructureID") val parentStructureID: Int,
    @SerializedName("StructureDirectory") val structureDirectory: String,
    @SerializedName("StructureName") val structureName: String,
    @SerializedName("Attribute") val attribute: Int
) : Parcelable

/*
 * Parcelable wrapper for a mall id, and equality compares only the id.
 */
package com.melvimex.mall.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Mall(val id: String) : Parcelable

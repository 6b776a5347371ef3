/*
 * Parcelable Room row holding a single string id as its primary key, in a table named after the
 * class.
 */
package com.melvimex.lock.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class Lock(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String
): Parcelable

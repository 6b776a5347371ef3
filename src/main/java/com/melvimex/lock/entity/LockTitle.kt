/*
 * Parcelable Room row in table lock_title, keyed by the string in column date, so no two rows can
 * share a date.
 */
package com.melvimex.lock.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity(
    tableName = "lock_title"
)
@Parcelize
data class LockTitle(
    @PrimaryKey @ColumnInfo(name = "date")
    val date: String,
    @ColumnInfo(name = "slogan")
    val slogan: String
) : Parcelable

/*
 * Parcelable Room row in table lock_message, with a Long primary key, nullable text in column cmt
 * and a Long in column dte.
 */
package com.melvimex.lock.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity(tableName = "lock_message")
@Parcelize
data class LockNotice (
    @PrimaryKey @ColumnInfo(name = "id")
    val id: Long,
    @ColumnInfo(name = "cmt")
    val cmt: String?,
    @ColumnInfo(name = "dte")
    val dte: Long
): Parcelable

/*
 * Room database at schema version 1 with the Lock and LockTitle tables; exportSchema is off, so no
 * schema file is written.
 */
package com.melvimex.lock.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.melvimex.lock.entity.Lock
import com.melvimex.lock.entity.LockTitle

@Database(entities = [Lock::class, LockTitle::class], version = 1, exportSchema = false)
abstract class LockDatabase : RoomDatabase() {
    abstract fun userData():LockDao
}

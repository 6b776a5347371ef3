/*
 * Binds the lock module's Room database into Kodein as a singleton, built on first request.
 */
package com.melvimex.lock.module

import androidx.room.Room
import com.melvimex.base.BaseApplication
import com.melvimex.lock.dao.LockDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "Lock_DBModule"

val lockDbModule: Kodein.Module = Kodein.Module(DB_MODULE_TAG) {
    bind<LockDatabase>() with singleton {
        // Needs BaseApplication.INSTANCE set first; when a migration is missing, the database is
        // dropped and recreated, losing its data.
        Room.databaseBuilder(
            BaseApplication.INSTANCE!!.applicationContext,
            LockDatabase::class.java,
            "db_lock"
        ).fallbackToDestructiveMigration().build()
    }
}

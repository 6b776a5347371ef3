/*
 * Provides one lazily built Room MallDatabase, shared as a singleton through a Kodein module.
 */
package com.melvimex.mall.module

import androidx.room.Room
import com.melvimex.base.BaseApplication
import com.melvimex.mall.dao.MallDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "Mall_DBModule"

val mallDbModule = Kodein.Module(DB_MODULE_TAG) {
    bind<MallDatabase>() with singleton {
        // Throws unless INSTANCE was assigned before the database is first requested.
        val app = BaseApplication.INSTANCE!!
        Room.databaseBuilder(app.applicationContext, MallDatabase::class.java, "db_mall")
                .fallbackToDestructiveMigration().build()
    }
}

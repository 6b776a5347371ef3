/*
 * Builds a Kodein module that lazily creates one Room database per feature, each in its own named
 * file under the application context. Because every binding is a singleton, a builder runs on
 * first lookup and later lookups share that instance. BaseApplication.INSTANCE must be set before
 * any database is first requested, or the non-null assertion throws.
 */
package com.melvimex.sesame.di

import androidx.room.Room
import com.melvimex.base.BaseApplication
import com.melvimex.community.dao.CommunityDatabase
import com.melvimex.lock.dao.LockDatabase
import com.melvimex.mall.dao.MallDatabase
import com.melvimex.user.dao.UserDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "DBModule"

val dbModule = Kodein.Module(DB_MODULE_TAG) {
    // When no migration path exists, the mall, community and lock databases recreate their tables,
    // losing stored rows.
    bind<MallDatabase>() with singleton {
        Room.databaseBuilder(
                BaseApplication.INSTANCE!!.applicationContext,
                MallDatabase::class.java, "db_mall"
        )
                .fallbackToDestructiveMigration()
                .build()
    }
    bind<CommunityDatabase>() with singleton {
        Room.databaseBuilder(
                BaseApplication.INSTANCE!!.applicationContext,
                CommunityDatabase::class.java, "db_community"
        )
                .fallbackToDestructiveMigration()
                .build()
    }
    bind<LockDatabase>() with singleton {
        Room.databaseBuilder(
                BaseApplication.INSTANCE!!.applicationContext,
                LockDatabase::class.java, "db_lock"
        )
                .fallbackToDestructiveMigration()
                .build()
    }
    // The user database keeps its data through the 2-to-3 and 3-to-4 migrations; Room throws on
    // other version jumps.
    bind<UserDatabase>() with singleton {
        Room.databaseBuilder(
                BaseApplication.INSTANCE!!.applicationContext,
                UserDatabase::class.java, "db_user"
        )
                .addMigrations(UserDatabase.MIGRATION_2_3)
                .addMigrations(UserDatabase.MIGRATION_3_4)
                .build()
    }
}

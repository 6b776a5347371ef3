package com.melvimex.community.module

import androidx.room.Room
import com.melvimex.base.BaseApplication
import com.melvimex.community.dao.CommunityDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "Community_DBModule"
val communityDbModule = Kodein.Module(DB_MODULE_TAG) {

    bind<CommunityDatabase>() with singleton {
        // Resolved lazily after onCreate sets INSTANCE, or this throws. A schema change with no
        // migration wipes "db_community".
        Room.databaseBuilder(BaseApplication.INSTANCE!!.applicationContext, CommunityDatabase::class.java, "db_community")
            .fallbackToDestructiveMigration()
            .build()
    }
}

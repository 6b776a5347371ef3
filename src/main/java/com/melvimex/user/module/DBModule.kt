/*
 * Registers a Kodein module whose singleton UserDatabase, stored as db_user, is built once on
 * first injection and shared by all later injections.
 */
package com.melvimex.user.module

import androidx.room.Room
import com.melvimex.base.BaseApplication
import com.melvimex.user.dao.UserDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG: String = "User_DBModule"          // 模块标记

/**
 * 用户模块 ─ 数据库依赖注入模块
 */
val userDbModule = Kodein.Module(DB_MODULE_TAG) {
    bind<UserDatabase>() with singleton {
        // BaseApplication.INSTANCE must already be set at first injection; a schema version
        // without a migration path drops and recreates the tables.
        Room.databaseBuilder(BaseApplication.INSTANCE!!.applicationContext, UserDatabase::class.java, "db_user")
            .fallbackToDestructiveMigration()
            .build()
    }
}

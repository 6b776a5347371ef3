/*
 * Room database holding the single UserInfo table at schema version 4. The companion exposes the
 * 2→3 and 3→4 migrations, which only add columns to user_info so existing rows survive. Passing
 * these to the database builder is how a device upgrades its schema instead of failing.
 */
package com.melvimex.user.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.melvimex.base.http.entity.UserInfo

import timber.log.Timber

/**
 * Version 4 must equal the last migration's end version; exportSchema false means no schema JSON
 * is written.
 */
@Database(entities = [UserInfo::class], version = 4, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userData(): UserDao

    companion object {
        /**
         * Room checks the migrated table against the entity, so each added column's type and
         * nullability must match UserInfo.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("==================增加字段house开始================")
                // NOT NULL columns need a DEFAULT so existing rows receive 0 when the column is
                // added.
                database.execSQL("ALTER TABLE user_info ADD COLUMN manager INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE user_info ADD COLUMN house_id INTEGER NOT NULL DEFAULT 0")
                // TEXT columns are nullable with no default, so existing rows get NULL.
                database.execSQL("ALTER TABLE user_info ADD COLUMN house_address TEXT")
                database.execSQL("ALTER TABLE user_info ADD COLUMN house_door TEXT")
                database.execSQL("ALTER TABLE user_info ADD COLUMN house_state INTEGER NOT NULL DEFAULT 0")
                Timber.d("==================增加字段house结束================")
            }
        }

        /**
         * Adds the nullable xqt column.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.d("==================增加字段xqt开始================")
                database.execSQL("ALTER TABLE user_info ADD COLUMN xqt TEXT")
                Timber.d("==================增加字段xqt结束================")
            }
        }
    }
}

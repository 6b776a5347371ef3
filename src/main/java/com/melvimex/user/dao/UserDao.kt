/*
 * Room queries for the cached user_info rows.
 */
package com.melvimex.user.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.melvimex.base.http.entity.UserInfo

import io.reactivex.Maybe

interface UserDao {
    @Query("SELECT * from user_info WHERE id = :id")
    fun queryUser(id: String): UserInfo

    /**
     * Picks the row with the latest last_log_in; the Maybe completes empty when the table has no
     * rows.
     */
    @Query("SELECT * from user_info ORDER BY last_log_in DESC LIMIT 1")
    fun queryCurrentUser(): Maybe<UserInfo>

    /**
     * REPLACE overwrites any row that has the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserInfo)

    @Delete
    fun deleteUser(user: UserInfo)
}

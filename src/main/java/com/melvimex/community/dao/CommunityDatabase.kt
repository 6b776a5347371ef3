/*
 * Abstract Room database for the community module, which hands out its DAO through userData.
 */
package com.melvimex.community.dao

import androidx.room.RoomDatabase

abstract class CommunityDatabase : RoomDatabase() {
    abstract fun userData(): CommunityDao
}

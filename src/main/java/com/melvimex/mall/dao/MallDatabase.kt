/*
 * Abstract Room database that exposes its MallDao accessor through the abstract userData() method.
 */
package com.melvimex.mall.dao

import androidx.room.RoomDatabase

abstract class MallDatabase : RoomDatabase() {
    abstract fun userData(): MallDao
}

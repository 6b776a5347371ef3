/*
 * Room data-access interface that LockDatabase hands out; it declares no methods.
 */
package com.melvimex.lock.dao

import androidx.room.Dao

@Dao
interface LockDao {
}

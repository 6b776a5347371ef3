/*
 * Holds the database it was built for and offers no queries, so that reference is its only state.
 */
package com.melvimex.mall.dao;

import androidx.room.RoomDatabase;

/** Room's implementation of MallDao, which declares no queries. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MallDao_Impl implements MallDao {
  private final RoomDatabase __db;

  public MallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}

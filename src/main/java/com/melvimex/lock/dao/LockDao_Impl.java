/*
 * Implements LockDao by keeping the RoomDatabase it is given; it adds no query methods.
 */
package com.melvimex.lock.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LockDao_Impl implements LockDao {
  private final RoomDatabase db;


  public LockDao_Impl(RoomDatabase __db) {
    this.db = __db;

  }


}

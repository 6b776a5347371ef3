/*
 * Holds only the database it was created with, since there are no query methods to implement.
 */
package com.melvimex.community.dao;

import androidx.room.RoomDatabase;
import java.lang.SuppressWarnings;

/**
 * The DAO Room's processor writes for CommunityDao, which declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunityDao_Impl implements CommunityDao {
  private final RoomDatabase __db;

  public CommunityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}

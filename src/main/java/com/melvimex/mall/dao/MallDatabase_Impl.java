/*
 * Opens the mall database through the configured helper factory, using a RoomOpenHelper delegate
 * whose schema has only room_master_table. Creating therefore just writes the identity hash,
 * dropping removes no tables, and validation always passes. onOpen stores the database and sets up
 * an invalidation tracker that watches no tables. userData hands out one MallDao_Impl per database
 * instance.
 */
package com.melvimex.mall.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashMap;
import java.util.Set;

/**
 * The Room database of the mall part ("db_mall", version 1), in the form Room 2.2's processor
 * writes for MallDatabase: MallDao declares no queries, so the database holds no tables of its own.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MallDatabase_Impl extends MallDatabase {
  private volatile MallDao _mallDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 and the identity hash must match what room_master_table holds when the file is
    // opened; otherwise RoomOpenHelper throws instead of using the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6c2b1d0e9f8a7b6c5d4e3f2a1b0c9d8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the registered callbacks are told of a destructive migration, since there are no
        // tables to drop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before any callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // With no entities there is nothing to compare, so any existing file passes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6c2b1d0e9f8a7b6c5d4e3f2a1b0c9d8", "a6c2b1d0e9f8a7b6c5d4e3f2a1b0c9d8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No table names are passed, so the tracker never reports a change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables);
  }

  @Override
  public void clearAllTables() {
    // With no tables there is nothing to delete; the method only enforces the off-main-thread
    // rule.
    super.assertNotMainThread();
  }

  @Override
  public MallDao userData() {
    // Uses the same double-checked locking as the lock database; _mallDao is volatile, so the
    // unlocked read sees a fully built MallDao_Impl.
    if (_mallDao != null) {
      return _mallDao;
    } else {
      synchronized(this) {
        if(_mallDao == null) {
          _mallDao = new MallDao_Impl(this);
        }
        return _mallDao;
      }
    }
  }
}

/*
 * Opens the lock SQLite database through the configured helper factory, using a RoomOpenHelper
 * delegate that creates, drops and checks the Lock and lock_title tables and records the schema
 * identity hash. onOpen stores the open database and starts an invalidation tracker over both
 * tables, so observers of LockDao_Impl's queries hear of writes. clearAllTables empties both
 * tables in one transaction. userData hands out one LockDao_Impl per database instance, built on
 * first use.
 */
package com.melvimex.lock.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The Room database of the lock part (tables Lock and lock_title, version 1), as Room 2.2's
 * processor writes it for LockDatabase; its DAO is the checked-in LockDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LockDatabase_Impl extends LockDatabase {
  // Volatile so that a LockDao_Impl published under the lock in userData is seen fully built by
  // threads that read this field without locking.
  private volatile LockDao _lockDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is schema version 1. RoomOpenHelper compares the identity hash passed twice
    // below with the row stored in room_master_table when it opens the file. On a mismatch it
    // throws rather than use a database of another schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Lock` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lock_title` (`date` TEXT NOT NULL, `slogan` TEXT NOT NULL, PRIMARY KEY(`date`))");
        // room_master_table keeps a single row, keyed 42, holding the identity hash; INSERT OR
        // REPLACE keeps it at one row however often the tables are created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9855e8ba55bebecfd296f65157aa278')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Lock`");
        _db.execSQL("DROP TABLE IF EXISTS `lock_title`");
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
        // The open database is stored and the invalidation tracker set up on it before any
        // callback's onOpen runs, so those callbacks already see a fully opened database.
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
        // Builds the expected TableInfo for each table and compares it with TableInfo.read from
        // the live file. The Column arguments are name, SQL type, not-null and position in the
        // primary key, where 0 means not in the key: id and date are key column 1, and slogan is
        // in no key. Lock is checked first and returns at once on a mismatch.
        final HashMap<String, TableInfo.Column> _columnsLock = new HashMap<String, TableInfo.Column>(1);
        _columnsLock.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLock = new TableInfo("Lock", _columnsLock, _foreignKeysLock, _indicesLock);
        final TableInfo _existingLock = TableInfo.read(_db, "Lock");
        if (! _infoLock.equals(_existingLock)) {
          // A false result carries the expected and found table descriptions, and RoomOpenHelper
          // turns it into an IllegalStateException.
          return new RoomOpenHelper.ValidationResult(false, "Lock(com.melvimex.lock.entity.Lock).\n"
                  + " Expected:\n" + _infoLock + "\n"
                  + " Found:\n" + _existingLock);
        }
        final HashMap<String, TableInfo.Column> _columnsLockTitle = new HashMap<String, TableInfo.Column>(2);
        _columnsLockTitle.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLockTitle.put("slogan", new TableInfo.Column("slogan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLockTitle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLockTitle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLockTitle = new TableInfo("lock_title", _columnsLockTitle, _foreignKeysLockTitle, _indicesLockTitle);
        final TableInfo _existingLockTitle = TableInfo.read(_db, "lock_title");
        if (! _infoLockTitle.equals(_existingLockTitle)) {
          return new RoomOpenHelper.ValidationResult(false, "lock_title(com.melvimex.lock.entity.LockTitle).\n"
                  + " Expected:\n" + _infoLockTitle + "\n"
                  + " Found:\n" + _existingLockTitle);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e9855e8ba55bebecfd296f65157aa278", "e9855e8ba55bebecfd296f65157aa278");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Lock","lock_title");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Lock`");
      _db.execSQL("DELETE FROM `lock_title`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally even if a delete failed. VACUUM cannot run inside
      // a transaction, so it is skipped while an outer transaction on this connection is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LockDao userData() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads from each building a LockDao_Impl.
    if (_lockDao != null) {
      return _lockDao;
    } else {
      synchronized(this) {
        if(_lockDao == null) {
          _lockDao = new LockDao_Impl(this);
        }
        return _lockDao;
      }
    }
  }
}

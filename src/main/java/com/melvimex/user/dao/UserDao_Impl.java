/*
 * Stores and loads `UserInfo` rows in the `user_info` table of a Room database, with the nested
 * `House` kept in thirteen extra columns of the same row. Writes go through two adapters built
 * once in the constructor, and each write runs inside its own transaction. Reads look up column
 * positions by name, rebuild the `House` first, then fill a new `UserInfo` from the first row.
 * `queryUser` runs at once on the calling thread, while `queryCurrentUser` returns a `Maybe` that
 * runs its query only when it is subscribed to. All methods share the single `RoomDatabase` given
 * to the constructor.
 */
package com.melvimex.user.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvimex.base.entity.House;
import com.melvimex.base.http.entity.UserInfo;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

/**
 * Implements `UserDao` against the shown SQL; the column names and bind positions here must stay
 * in step with the `user_info` table and with the `UserInfo` and `House` fields, or binds land in
 * the wrong columns and reads throw.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter, transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Holds the upsert statement and the mapping from a `UserInfo` to its 33 bind positions; it is
   * built once and reused for every insert.
   */
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  /**
   * Holds the delete-by-id statement; only the id of the passed `UserInfo` is used.
   */
  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  /**
   * Builds both adapters over the given database, so the database must be usable before any DAO
   * method is called.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a new row that clashes with an existing key or unique constraint
        // replaces the old row instead of failing, so calling `insert` twice with the same user
        // acts as an update; the 33 columns here are filled by position in `bind` below.
        return "INSERT OR REPLACE INTO `user_info` (`user_id`,`user_name`,`phone`,`token`,`avatar`,`introduce`,`balance`,`vipTpe`,`vipDate`,`orderCount`,`couponCount`,`email`,`gender`,`wxNick`,`no`,`manager`,`login`,`uuid`,`sqbm`,`http`,`house_id`,`aid`,`house_address`,`house_door`,`dev`,`pwd`,`dte`,`nme`,`phe`,`def`,`xqt`,`house_state`,`end`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 33 placeholders in the same order as the column list, positions 1 to 20 from
      // `UserInfo` and 21 to 33 from its `House`.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // The id is bound from a primitive, so `user_id` is always written with a number and never
        // as NULL.
        stmt.bindLong(1, value.getId());
        // Each object field follows the same pattern: a null value is written as SQL NULL and
        // anything else is bound as text, which keeps nulls intact across a write and a later
        // read.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhone());
        }
        if (value.getToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getIntroduce() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIntroduce());
        }
        // Balance is written as a double here but read back with `getFloat` in the queries, so the
        // value returned is narrowed to float precision.
        stmt.bindDouble(7, value.getBalance());
        stmt.bindLong(8, value.getVipTpe());
        if (value.getVipDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVipDate());
        }
        stmt.bindLong(10, value.getOrderCount());
        stmt.bindLong(11, value.getCouponCount());
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        stmt.bindLong(13, value.getGender());
        if (value.getWxNick() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWxNick());
        }
        if (value.getNo() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNo());
        }
        stmt.bindLong(16, value.getManager());
        stmt.bindLong(17, value.getLogin());
        if (value.getUuid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUuid());
        }
        if (value.getSqbm() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSqbm());
        }
        if (value.getHttp() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHttp());
        }
        // The house is flattened into positions 21 to 33; its id goes to `house_id`, `aid` to 22
        // and so on through `end` at 33.
        final House _tmpHouse = value.getHouse();
        if (_tmpHouse != null) {
          // `House` exposes boxed numbers here, so each one, like `getDef` and `getSte` further
          // down, is checked for null before `bindLong`.
          if (_tmpHouse.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindLong(21, _tmpHouse.getId());
          }
          if (_tmpHouse.getAid() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindLong(22, _tmpHouse.getAid());
          }
          if (_tmpHouse.getAdr() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpHouse.getAdr());
          }
          if (_tmpHouse.getDor() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpHouse.getDor());
          }
          if (_tmpHouse.getDev() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpHouse.getDev());
          }
          if (_tmpHouse.getPwd() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpHouse.getPwd());
          }
          if (_tmpHouse.getDte() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpHouse.getDte());
          }
          if (_tmpHouse.getNme() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpHouse.getNme());
          }
          if (_tmpHouse.getPhe() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpHouse.getPhe());
          }
          if (_tmpHouse.getDef() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _tmpHouse.getDef());
          }
          if (_tmpHouse.getXqt() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpHouse.getXqt());
          }
          if (_tmpHouse.getSte() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmpHouse.getSte());
          }
          if (_tmpHouse.getEnd() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpHouse.getEnd());
          }
        } else {
          // With no house, all thirteen house columns are set to NULL so nothing from an earlier
          // bind on this reused statement carries over; the queries below treat that all-NULL
          // pattern as "no house".
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
    // Builds the delete adapter on the same database; it shares nothing with the insert adapter
    // but the connection.
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `user_id` alone, so the other fields of the passed object have no
        // effect, and a user that is not stored deletes nothing without error.
        return "DELETE FROM `user_info` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // The only bind is the primitive id at position 1.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * Writes one user inside a transaction, so the upsert is committed whole or not at all.
   */
  @Override
  public void insert(UserInfo info) {
    // Room check that refuses this blocking call while a suspending transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds every column through the insertion adapter and runs the upsert; any exception skips
      // the next line.
      __insertionAdapterOfUserInfo.insert(info);
      // Marks the transaction for commit; without it `endTransaction` rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, committing or rolling back and ending the transaction so
      // the database is not left locked.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose `user_id` equals the id of `info`, inside its own transaction.
   */
  @Override
  public void deleteUser(UserInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds the id and runs the delete; the count of rows removed is not returned to
      // the caller.
      __deletionAdapterOfUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads one user by id on the calling thread, returning null when no row matches.
   */
  @Override
  public UserInfo queryUser(String id) {
    // `IS` rather than `=` lets a null id be bound and still compare, since `IS` treats two NULLs
    // as equal while `=` with NULL never matches.
    final String _sql = "SELECT * FROM user_info WHERE user_id is ?";
    // Takes a statement with one argument slot from Room's shared pool; it must be handed back
    // with `release`, which the `finally` block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; any other id is bound as text.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query at once without copying the cursor and without a cancellation signal, so the
    // cursor stays open until the `finally` block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because `SELECT *` fixes no order; a missing column
      // throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfIntroduce = CursorUtil.getColumnIndexOrThrow(_cursor, "introduce");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfVipTpe = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTpe");
      final int _cursorIndexOfVipDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vipDate");
      final int _cursorIndexOfOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCount");
      final int _cursorIndexOfCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "couponCount");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfWxNick = CursorUtil.getColumnIndexOrThrow(_cursor, "wxNick");
      final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
      final int _cursorIndexOfManager = CursorUtil.getColumnIndexOrThrow(_cursor, "manager");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfSqbm = CursorUtil.getColumnIndexOrThrow(_cursor, "sqbm");
      final int _cursorIndexOfHttp = CursorUtil.getColumnIndexOrThrow(_cursor, "http");
      // `house_id` gets the `_1` suffix to keep it apart from the user's own id index, and the
      // same goes for `nme` and `phe`.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "house_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
      final int _cursorIndexOfAdr = CursorUtil.getColumnIndexOrThrow(_cursor, "house_address");
      final int _cursorIndexOfDor = CursorUtil.getColumnIndexOrThrow(_cursor, "house_door");
      final int _cursorIndexOfDev = CursorUtil.getColumnIndexOrThrow(_cursor, "dev");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dte");
      final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nme");
      final int _cursorIndexOfPhone_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phe");
      final int _cursorIndexOfDefaultState = CursorUtil.getColumnIndexOrThrow(_cursor, "def");
      final int _cursorIndexOfXqtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "xqt");
      final int _cursorIndexOfSte = CursorUtil.getColumnIndexOrThrow(_cursor, "house_state");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final UserInfo _result;
      // Only the first row is read; an empty result skips straight to a null return.
      if(_cursor.moveToFirst()) {
        final House _tmpHouse;
        // A `House` is created only if at least one of its thirteen columns is non-NULL; for
        // example, a house stored with only `aid` = 7 fails this test and is rebuilt with a null
        // id and aid 7, while a house whose fields were all null comes back as null.
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfAreaId) && _cursor.isNull(_cursorIndexOfAdr) && _cursor.isNull(_cursorIndexOfDor) && _cursor.isNull(_cursorIndexOfDev) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfPhone_1) && _cursor.isNull(_cursorIndexOfDefaultState) && _cursor.isNull(_cursorIndexOfXqtCode) && _cursor.isNull(_cursorIndexOfSte) && _cursor.isNull(_cursorIndexOfEnd)) {
          _tmpHouse = null;
        } else {
          final Long _tmpId;
          // Numeric house columns are read into boxed types so a NULL stays null instead of
          // turning into 0.
          if (_cursor.isNull(_cursorIndexOfId_1)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId_1);
          }
          final Long _tmpAreaId;
          if (_cursor.isNull(_cursorIndexOfAreaId)) {
            _tmpAreaId = null;
          } else {
            _tmpAreaId = _cursor.getLong(_cursorIndexOfAreaId);
          }
          final String _tmpAdr;
          // Text columns need no null check, since a NULL column comes back from `getString` as
          // null.
          _tmpAdr = _cursor.getString(_cursorIndexOfAdr);
          final String _tmpDor;
          _tmpDor = _cursor.getString(_cursorIndexOfDor);
          final String _tmpDev;
          _tmpDev = _cursor.getString(_cursorIndexOfDev);
          final String _tmpPassword;
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
          final String _tmpDate;
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName_1);
          final String _tmpPhone;
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone_1);
          final Integer _tmpDefaultState;
          if (_cursor.isNull(_cursorIndexOfDefaultState)) {
            _tmpDefaultState = null;
          } else {
            _tmpDefaultState = _cursor.getInt(_cursorIndexOfDefaultState);
          }
          final String _tmpXqtCode;
          _tmpXqtCode = _cursor.getString(_cursorIndexOfXqtCode);
          final Integer _tmpSte;
          if (_cursor.isNull(_cursorIndexOfSte)) {
            _tmpSte = null;
          } else {
            _tmpSte = _cursor.getInt(_cursorIndexOfSte);
          }
          final String _tmpEnd;
          _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
          // Arguments are passed by position, so their order must match the `House` constructor
          // exactly; swapping two strings here would not be caught by the type checker.
          _tmpHouse = new House(_tmpId,_tmpAreaId,_tmpAdr,_tmpDor,_tmpDev,_tmpPassword,_tmpDate,_tmpName,_tmpPhone,_tmpDefaultState,_tmpXqtCode,_tmpSte,_tmpEnd);
        }
        // The user is filled through setters after the house is ready, and the house is attached
        // last.
        _result = new UserInfo();
        final long _tmpId_1;
        // Primitive user columns use plain getters with no null check, unlike the boxed house
        // values above.
        _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId_1);
        final String _tmpName_1;
        _tmpName_1 = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName_1);
        final String _tmpPhone_1;
        _tmpPhone_1 = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone_1);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpIntroduce;
        _tmpIntroduce = _cursor.getString(_cursorIndexOfIntroduce);
        _result.setIntroduce(_tmpIntroduce);
        final float _tmpBalance;
        // Balance is read as float even though it was bound as a double.
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final int _tmpVipTpe;
        _tmpVipTpe = _cursor.getInt(_cursorIndexOfVipTpe);
        _result.setVipTpe(_tmpVipTpe);
        final String _tmpVipDate;
        _tmpVipDate = _cursor.getString(_cursorIndexOfVipDate);
        _result.setVipDate(_tmpVipDate);
        final int _tmpOrderCount;
        _tmpOrderCount = _cursor.getInt(_cursorIndexOfOrderCount);
        _result.setOrderCount(_tmpOrderCount);
        final int _tmpCouponCount;
        _tmpCouponCount = _cursor.getInt(_cursorIndexOfCouponCount);
        _result.setCouponCount(_tmpCouponCount);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
        final String _tmpWxNick;
        _tmpWxNick = _cursor.getString(_cursorIndexOfWxNick);
        _result.setWxNick(_tmpWxNick);
        final String _tmpNo;
        _tmpNo = _cursor.getString(_cursorIndexOfNo);
        _result.setNo(_tmpNo);
        final int _tmpManager;
        _tmpManager = _cursor.getInt(_cursorIndexOfManager);
        _result.setManager(_tmpManager);
        final int _tmpLogin;
        _tmpLogin = _cursor.getInt(_cursorIndexOfLogin);
        _result.setLogin(_tmpLogin);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final String _tmpSqbm;
        _tmpSqbm = _cursor.getString(_cursorIndexOfSqbm);
        _result.setSqbm(_tmpSqbm);
        final String _tmpHttp;
        _tmpHttp = _cursor.getString(_cursorIndexOfHttp);
        _result.setHttp(_tmpHttp);
        // Attaches the house built above, which is null when every house column was NULL.
        _result.setHouse(_tmpHouse);
      } else {
        // No matching row: the caller gets null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement whether mapping succeeded or threw; the
      // statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first user marked as logged in, as a `Maybe` that emits that user or completes
   * empty when none is found.
   */
  @Override
  public Maybe<UserInfo> queryCurrentUser() {
    // Matches rows where `login` is 1; with several such rows, `LIMIT 1` keeps one, and without
    // ORDER BY it is not fixed which one.
    final String _sql = "SELECT * FROM user_info WHERE login = 1 LIMIT 1";
    // The statement is taken from the pool now, with no arguments, and is shared by every run of
    // the `Callable` below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `fromCallable` defers the query until subscription and runs it again on each subscription; a
    // null from `call` makes the `Maybe` complete empty, and the thread it runs on is whatever the
    // subscriber's scheduler gives.
    return Maybe.fromCallable(new Callable<UserInfo>() {
      @Override
      public UserInfo call() throws Exception {
        // The query runs inside `call`, so each subscription sees the table as it is at that
        // moment; the mapping below matches `queryUser` line for line.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfIntroduce = CursorUtil.getColumnIndexOrThrow(_cursor, "introduce");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfVipTpe = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTpe");
          final int _cursorIndexOfVipDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vipDate");
          final int _cursorIndexOfOrderCount = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCount");
          final int _cursorIndexOfCouponCount = CursorUtil.getColumnIndexOrThrow(_cursor, "couponCount");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfWxNick = CursorUtil.getColumnIndexOrThrow(_cursor, "wxNick");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final int _cursorIndexOfManager = CursorUtil.getColumnIndexOrThrow(_cursor, "manager");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfSqbm = CursorUtil.getColumnIndexOrThrow(_cursor, "sqbm");
          final int _cursorIndexOfHttp = CursorUtil.getColumnIndexOrThrow(_cursor, "http");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "house_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
          final int _cursorIndexOfAdr = CursorUtil.getColumnIndexOrThrow(_cursor, "house_address");
          final int _cursorIndexOfDor = CursorUtil.getColumnIndexOrThrow(_cursor, "house_door");
          final int _cursorIndexOfDev = CursorUtil.getColumnIndexOrThrow(_cursor, "dev");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dte");
          final int _cursorIndexOfName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nme");
          final int _cursorIndexOfPhone_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phe");
          final int _cursorIndexOfDefaultState = CursorUtil.getColumnIndexOrThrow(_cursor, "def");
          final int _cursorIndexOfXqtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "xqt");
          final int _cursorIndexOfSte = CursorUtil.getColumnIndexOrThrow(_cursor, "house_state");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final UserInfo _result;
          if(_cursor.moveToFirst()) {
            final House _tmpHouse;
            // Same all-NULL test as in `queryUser`: a row with every house column NULL yields a
            // user with no house.
            if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfAreaId) && _cursor.isNull(_cursorIndexOfAdr) && _cursor.isNull(_cursorIndexOfDor) && _cursor.isNull(_cursorIndexOfDev) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfPhone_1) && _cursor.isNull(_cursorIndexOfDefaultState) && _cursor.isNull(_cursorIndexOfXqtCode) && _cursor.isNull(_cursorIndexOfSte) && _cursor.isNull(_cursorIndexOfEnd)) {
              _tmpHouse = null;
            } else {
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId_1);
              }
              final Long _tmpAreaId;
              if (_cursor.isNull(_cursorIndexOfAreaId)) {
                _tmpAreaId = null;
              } else {
                _tmpAreaId = _cursor.getLong(_cursorIndexOfAreaId);
              }
              final String _tmpAdr;
              _tmpAdr = _cursor.getString(_cursorIndexOfAdr);
              final String _tmpDor;
              _tmpDor = _cursor.getString(_cursorIndexOfDor);
              final String _tmpDev;
              _tmpDev = _cursor.getString(_cursorIndexOfDev);
              final String _tmpPassword;
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
              final String _tmpDate;
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName_1);
              final String _tmpPhone;
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone_1);
              final Integer _tmpDefaultState;
              if (_cursor.isNull(_cursorIndexOfDefaultState)) {
                _tmpDefaultState = null;
              } else {
                _tmpDefaultState = _cursor.getInt(_cursorIndexOfDefaultState);
              }
              final String _tmpXqtCode;
              _tmpXqtCode = _cursor.getString(_cursorIndexOfXqtCode);
              final Integer _tmpSte;
              if (_cursor.isNull(_cursorIndexOfSte)) {
                _tmpSte = null;
              } else {
                _tmpSte = _cursor.getInt(_cursorIndexOfSte);
              }
              final String _tmpEnd;
              _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
              _tmpHouse = new House(_tmpId,_tmpAreaId,_tmpAdr,_tmpDor,_tmpDev,_tmpPassword,_tmpDate,_tmpName,_tmpPhone,_tmpDefaultState,_tmpXqtCode,_tmpSte,_tmpEnd);
            }
            _result = new UserInfo();
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId_1);
            final String _tmpName_1;
            _tmpName_1 = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName_1);
            final String _tmpPhone_1;
            _tmpPhone_1 = _cursor.getString(_cursorIndexOfPhone);
            _result.setPhone(_tmpPhone_1);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result.setToken(_tmpToken);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.setAvatar(_tmpAvatar);
            final String _tmpIntroduce;
            _tmpIntroduce = _cursor.getString(_cursorIndexOfIntroduce);
            _result.setIntroduce(_tmpIntroduce);
            final float _tmpBalance;
            _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
            _result.setBalance(_tmpBalance);
            final int _tmpVipTpe;
            _tmpVipTpe = _cursor.getInt(_cursorIndexOfVipTpe);
            _result.setVipTpe(_tmpVipTpe);
            final String _tmpVipDate;
            _tmpVipDate = _cursor.getString(_cursorIndexOfVipDate);
            _result.setVipDate(_tmpVipDate);
            final int _tmpOrderCount;
            _tmpOrderCount = _cursor.getInt(_cursorIndexOfOrderCount);
            _result.setOrderCount(_tmpOrderCount);
            final int _tmpCouponCount;
            _tmpCouponCount = _cursor.getInt(_cursorIndexOfCouponCount);
            _result.setCouponCount(_tmpCouponCount);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _result.setEmail(_tmpEmail);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            _result.setGender(_tmpGender);
            final String _tmpWxNick;
            _tmpWxNick = _cursor.getString(_cursorIndexOfWxNick);
            _result.setWxNick(_tmpWxNick);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            _result.setNo(_tmpNo);
            final int _tmpManager;
            _tmpManager = _cursor.getInt(_cursorIndexOfManager);
            _result.setManager(_tmpManager);
            final int _tmpLogin;
            _tmpLogin = _cursor.getInt(_cursorIndexOfLogin);
            _result.setLogin(_tmpLogin);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _result.setUuid(_tmpUuid);
            final String _tmpSqbm;
            _tmpSqbm = _cursor.getString(_cursorIndexOfSqbm);
            _result.setSqbm(_tmpSqbm);
            final String _tmpHttp;
            _tmpHttp = _cursor.getString(_cursorIndexOfHttp);
            _result.setHttp(_tmpHttp);
            _result.setHouse(_tmpHouse);
          } else {
            // Null here makes the `Maybe` complete without a value, not with an error.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays held so that later
          // subscriptions can run it again.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the `Callable` is garbage collected, so the
      // slot stays taken for as long as the returned `Maybe` is reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

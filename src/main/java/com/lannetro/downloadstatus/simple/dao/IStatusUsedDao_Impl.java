/*
 * Stores, reads and deletes StatusUsed rows (id, use count, app type, last use time and last use
 * date) in a Room database, mapping each cursor row to a StatusUsed object. Writes go through
 * insertion, deletion and update adapters plus one shared delete statement, all built once in the
 * constructor. Each write runs inside its own begin, mark-successful, end transaction. Methods
 * returning Single or Completable do nothing until subscribed and then run their Callable on the
 * subscribing thread. The other methods run at once on the caller's thread after
 * assertNotSuspendingTransaction.
 */
package com.lannetro.downloadstatus.simple.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method reuses the same database handle, adapters and shared statement, so one instance
 * serves all calls on that database.
 */
public final class IStatusUsedDao_Impl implements IStatusUsedDao {
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, inserting a StatusUsed whose _id already exists
   * replaces that row instead of failing on the key.
   */
  private final EntityInsertionAdapter<StatusUsed> __insertionAdapterOfStatusUsed;

  private final EntityDeletionOrUpdateAdapter<StatusUsed> __deletionAdapterOfStatusUsed;

  private final EntityDeletionOrUpdateAdapter<StatusUsed> __updateAdapterOfStatusUsed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExclude;

  public IStatusUsedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusUsed = new EntityInsertionAdapter<StatusUsed>(__db) {
      @Override
      public String createQuery() {
        // The five placeholders are filled by bind below in this exact column order, so a column
        // change must be made in both places.
        return "INSERT OR REPLACE INTO `StatusUsed` (`_id`,`use_count`,`app_type`,`last_use_time`,`last_use_date`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusUsed value) {
        // A null _id is bound as SQL NULL instead of being unboxed, which would throw a
        // NullPointerException.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
        stmt.bindLong(2, value.getUseCount());
        stmt.bindLong(3, value.getAppType());
        stmt.bindLong(4, value.getLastUseTime());
        stmt.bindLong(5, value.getLastUseDate());
      }
    };
    // Deletion matches on _id alone; the other fields of the passed object are ignored.
    this.__deletionAdapterOfStatusUsed = new EntityDeletionOrUpdateAdapter<StatusUsed>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StatusUsed` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusUsed value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
      }
    };
    this.__updateAdapterOfStatusUsed = new EntityDeletionOrUpdateAdapter<StatusUsed>(__db) {
      @Override
      public String createQuery() {
        // _id appears twice, as a SET value (placeholder 1) and in the WHERE clause (placeholder
        // 6); with a null _id, `_id = NULL` is never true in SQL, so no row is updated.
        return "UPDATE OR ABORT `StatusUsed` SET `_id` = ?,`use_count` = ?,`app_type` = ?,`last_use_time` = ?,`last_use_date` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusUsed value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
        stmt.bindLong(2, value.getUseCount());
        stmt.bindLong(3, value.getAppType());
        stmt.bindLong(4, value.getLastUseTime());
        stmt.bindLong(5, value.getLastUseDate());
        // Placeholder 6 is the WHERE key and must carry the same _id as placeholder 1.
        if (value.get_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.get_id());
        }
      }
    };
    // One prepared statement reused by deleteExclude; every acquire must be matched by a release.
    this.__preparedStmtOfDeleteExclude = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the rows of one app type whose last_use_date differs from the given date. For
        // example, with rows (date 7, type 1), (date 8, type 1) and (date 7, type 2),
        // deleteExclude(7, 1) removes only the second row.
        final String _query = "DELETE FROM StatusUsed WHERE  last_use_date != ? and app_type =?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a primitive or a Long, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<List<StatusUsed>> all() {
    // Returns every row, oldest last_use_time first.
    final String _sql = "SELECT * FROM StatusUsed order by last_use_time";
    // The statement is acquired when all() is called, not on subscription, and is only released
    // when the Callable is finalized. Each subscription therefore reruns the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<StatusUsed>>() {
      @Override
      public List<StatusUsed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; a missing column throws
          // instead of silently reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
          final int _cursorIndexOfLastUseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_date");
          // The list is presized to the row count, so an empty table yields an empty list rather
          // than null.
          final List<StatusUsed> _result = new ArrayList<StatusUsed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatusUsed _item;
            _item = new StatusUsed();
            final Long _tmp;
            // _id is the only nullable column, so it alone is checked with isNull before reading;
            // the others are read straight into primitives.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfId);
            }
            _item.set_id(_tmp);
            final int _tmpUseCount;
            _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
            _item.setUseCount(_tmpUseCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _item.setAppType(_tmpAppType);
            final long _tmpLastUseTime;
            _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
            _item.setLastUseTime(_tmpLastUseTime);
            final int _tmpLastUseDate;
            // last_use_date is read as an int, while last_use_time is read as a long.
            _tmpLastUseDate = _cursor.getInt(_cursorIndexOfLastUseDate);
            _item.setLastUseDate(_tmpLastUseDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even if mapping throws; the statement stays
          // acquired for later subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable delete(final StatusUsed t) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If handle throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // delete back and the Completable errors.
        __db.beginTransaction();
        try {
          __deletionAdapterOfStatusUsed.handle(t);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteExclude(final int lastUseDate, final int appType) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The acquired statement is released in the finally block below, after the transaction
        // ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExclude.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastUseDate);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, appType);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction and sits in finally, so the statement is returned
          // even when the delete throws.
          __preparedStmtOfDeleteExclude.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Long> insert(final StatusUsed t) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The id is read before the commit but emitted only after setTransactionSuccessful; an
          // exception skips both and rolls back.
          long _result = __insertionAdapterOfStatusUsed.insertAndReturnId(t);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAll(final Collection<? extends StatusUsed> data) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStatusUsed.insert(data);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public long insertSyn(final StatusUsed t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStatusUsed.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<StatusUsed>> queryASynIn(final int lastUseDate) {
    final String _sql = "SELECT * FROM StatusUsed WHERE last_use_date =? order by last_use_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The date is bound here, before the Single exists, so every subscription queries the same
    // date.
    _statement.bindLong(_argIndex, lastUseDate);
    return Single.fromCallable(new Callable<List<StatusUsed>>() {
      @Override
      public List<StatusUsed> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
          final int _cursorIndexOfLastUseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_date");
          final List<StatusUsed> _result = new ArrayList<StatusUsed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StatusUsed _item;
            _item = new StatusUsed();
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfId);
            }
            _item.set_id(_tmp);
            final int _tmpUseCount;
            _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
            _item.setUseCount(_tmpUseCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _item.setAppType(_tmpAppType);
            final long _tmpLastUseTime;
            _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
            _item.setLastUseTime(_tmpLastUseTime);
            final int _tmpLastUseDate;
            _tmpLastUseDate = _cursor.getInt(_cursorIndexOfLastUseDate);
            _item.setLastUseDate(_tmpLastUseDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Integer> queryAppTypeList() {
    final String _sql = "SELECT app_type FROM StatusUsed order by last_use_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _tmp;
        // Index 0 is the only selected column, so no name lookup is needed.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result.add(_tmp);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCountIn(final int appType) {
    final String _sql = "SELECT count(1) FROM StatusUsed WHERE app_type =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<StatusUsed> queryLastOneBy(final int appType) {
    final String _sql = "SELECT * FROM StatusUsed WHERE app_type =? order by last_use_time desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appType);
    return Single.fromCallable(new Callable<StatusUsed>() {
      @Override
      public StatusUsed call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
          final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
          final int _cursorIndexOfLastUseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_date");
          final StatusUsed _result;
          if(_cursor.moveToFirst()) {
            _result = new StatusUsed();
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfId);
            }
            _result.set_id(_tmp);
            final int _tmpUseCount;
            _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
            _result.setUseCount(_tmpUseCount);
            final int _tmpAppType;
            _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            _result.setAppType(_tmpAppType);
            final long _tmpLastUseTime;
            _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
            _result.setLastUseTime(_tmpLastUseTime);
            final int _tmpLastUseDate;
            _tmpLastUseDate = _cursor.getInt(_cursorIndexOfLastUseDate);
            _result.setLastUseDate(_tmpLastUseDate);
          } else {
            _result = null;
          }
          if (_result == null) {
            // The message includes the SQL text, so the failing query can be identified from the
            // error alone.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StatusUsed> queryListOrderByTimeDesc() {
    // GROUP BY app_type returns one row per app type. With no aggregate, SQLite decides which row
    // of each group supplies the other columns, and the groups are then ordered by that row's
    // last_use_time, newest first.
    final String _sql = "SELECT * FROM StatusUsed group by app_type order by last_use_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
      final int _cursorIndexOfLastUseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_date");
      final List<StatusUsed> _result = new ArrayList<StatusUsed>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusUsed _item;
        _item = new StatusUsed();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfId);
        }
        _item.set_id(_tmp);
        final int _tmpUseCount;
        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
        _item.setUseCount(_tmpUseCount);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        _item.setAppType(_tmpAppType);
        final long _tmpLastUseTime;
        _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
        _item.setLastUseTime(_tmpLastUseTime);
        final int _tmpLastUseDate;
        _tmpLastUseDate = _cursor.getInt(_cursorIndexOfLastUseDate);
        _item.setLastUseDate(_tmpLastUseDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StatusUsed queryOrderByTimeDesc(final int offset) {
    // In SQLite, `LIMIT 1,?` means skip one row and return at most the bound number of rows. The
    // newest row is therefore always skipped, and the bound argument sets how many rows follow it.
    final String _sql = "SELECT * FROM StatusUsed order by last_use_time desc limit 1,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: with three rows at times 30, 20 and 10 and an argument of 5, the cursor holds the
    // rows at 20 and 10, and only the first (20) is mapped. With an argument of 0, the cursor is
    // empty.
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfLastUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_time");
      final int _cursorIndexOfLastUseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_use_date");
      final StatusUsed _result;
      // Only the first cursor row is mapped; if there is none, this method returns null, while
      // queryLastOneBy throws in that case.
      if(_cursor.moveToFirst()) {
        _result = new StatusUsed();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfId);
        }
        _result.set_id(_tmp);
        final int _tmpUseCount;
        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
        _result.setUseCount(_tmpUseCount);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        _result.setAppType(_tmpAppType);
        final long _tmpLastUseTime;
        _tmpLastUseTime = _cursor.getLong(_cursorIndexOfLastUseTime);
        _result.setLastUseTime(_tmpLastUseTime);
        final int _tmpLastUseDate;
        _tmpLastUseDate = _cursor.getInt(_cursorIndexOfLastUseDate);
        _result.setLastUseDate(_tmpLastUseDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final StatusUsed t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint conflict, so the transaction is not marked
      // successful and is rolled back.
      __updateAdapterOfStatusUsed.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable updateASyn(final StatusUsed t) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfStatusUsed.handle(t);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final Collection<? extends StatusUsed> usedList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfStatusUsed.handleMultiple(usedList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}

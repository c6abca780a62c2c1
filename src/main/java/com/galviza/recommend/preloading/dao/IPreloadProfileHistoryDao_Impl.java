/*
 * Implements the history DAO on a Room database. Writes go through statement adapters built once
 * in the constructor, and each write runs in its own transaction that commits only if nothing
 * throws before setTransactionSuccessful. Reads acquire a pooled RoomSQLiteQuery, map each cursor
 * row into a PreloadProfileHistory, and close the cursor and release the query in finally. The
 * column order id, creationId, creationType, data, createTime, viewCount is shared by the insert
 * and update bindings and by the read mapping.
 */
package com.galviza.recommend.preloading.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class IPreloadProfileHistoryDao_Impl implements IPreloadProfileHistoryDao {
  // Every query and transaction in this class runs against this one database.
  private final RoomDatabase __db;

  // OR REPLACE means a new row that conflicts on a unique key deletes the old row and takes its
  // place instead of failing.
  private final EntityInsertionAdapter<PreloadProfileHistory> __insertionAdapterOfPreloadProfileHistory;

  private final EntityDeletionOrUpdateAdapter<PreloadProfileHistory> __deletionAdapterOfPreloadProfileHistory;

  private final EntityDeletionOrUpdateAdapter<PreloadProfileHistory> __updateAdapterOfPreloadProfileHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCreateId;

  public IPreloadProfileHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreloadProfileHistory = new EntityInsertionAdapter<PreloadProfileHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PreloadProfileHistory` (`id`,`creationId`,`creationType`,`data`,`createTime`,`viewCount`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreloadProfileHistory value) {
        // Nullable object fields are bound as SQL NULL when absent, because bindLong and
        // bindString need a value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreationId());
        }
        // creationType, createTime and viewCount are primitives, so they are always bound
        // directly.
        stmt.bindLong(3, value.getCreationType());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        stmt.bindLong(5, value.getCreateTime());
        stmt.bindLong(6, value.getViewCount());
      }
    };
    // Only the id is bound, so deletion matches by id alone and ignores the bean's other fields; a
    // null id compares with "= NULL", which is never true, so nothing is deleted.
    this.__deletionAdapterOfPreloadProfileHistory = new EntityDeletionOrUpdateAdapter<PreloadProfileHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PreloadProfileHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreloadProfileHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // OR ABORT makes a constraint conflict fail the statement and roll back its changes instead of
    // replacing rows.
    this.__updateAdapterOfPreloadProfileHistory = new EntityDeletionOrUpdateAdapter<PreloadProfileHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PreloadProfileHistory` SET `id` = ?,`creationId` = ?,`creationType` = ?,`data` = ?,`createTime` = ?,`viewCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreloadProfileHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreationId());
        }
        stmt.bindLong(3, value.getCreationType());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        stmt.bindLong(5, value.getCreateTime());
        stmt.bindLong(6, value.getViewCount());
        // The id is bound a second time at position 7 for the WHERE clause, so the row to update
        // is found by the bean's own id; a null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    // A SharedSQLiteStatement compiles this DELETE once and hands the same statement out through
    // acquire and release.
    this.__preparedStmtOfDeleteByCreateId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM PreloadProfileHistory WHERE creationId =?";
        return _query;
      }
    };
  }

  @Override
  public long insert(PreloadProfileHistory bean) {
    // Calling this from inside a suspending (coroutine) transaction fails this assertion before
    // any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the SQLite row id of the inserted row, or -1 if the insert did not
      // happen.
      long _result = __insertionAdapterOfPreloadProfileHistory.insertAndReturnId(bean);
      // Marking success before endTransaction commits the write; if the adapter throws, this is
      // skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PreloadProfileHistory bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPreloadProfileHistory.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PreloadProfileHistory bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPreloadProfileHistory.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int allCount() {
    // In SQLite, count() with no argument counts all rows, the same as count(*).
    final String _sql = "SELECT count() FROM PreloadProfileHistory ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query always yields one row, so the else branch that returns 0 only guards
      // against a missing row.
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
  public int unViewCount() {
    // Rows whose viewCount is 0 are counted as unviewed.
    final String _sql = "SELECT count() FROM PreloadProfileHistory WHERE viewCount = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
  public List<PreloadProfileHistory> query(String creationId) {
    final String _sql = "SELECT * FROM PreloadProfileHistory WHERE creationId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null creationId binds NULL, and "creationId = NULL" never matches, so the result is an
    // empty list.
    if (creationId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, creationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The indexes are looked up by column name once before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
      final int _cursorIndexOfCreationType = CursorUtil.getColumnIndexOrThrow(_cursor, "creationType");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      // Presizing the list to the cursor's row count avoids resizing while rows are added.
      final List<PreloadProfileHistory> _result = new ArrayList<PreloadProfileHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PreloadProfileHistory _item;
        _item = new PreloadProfileHistory();
        final Long _tmpId;
        // id is read into a boxed Long so a NULL column stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpCreationId;
        if (_cursor.isNull(_cursorIndexOfCreationId)) {
          _tmpCreationId = null;
        } else {
          _tmpCreationId = _cursor.getString(_cursorIndexOfCreationId);
        }
        _item.setCreationId(_tmpCreationId);
        final int _tmpCreationType;
        _tmpCreationType = _cursor.getInt(_cursorIndexOfCreationType);
        _item.setCreationType(_tmpCreationType);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        _item.setViewCount(_tmpViewCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PreloadProfileHistory> queryAll() {
    // Rows come back newest first by createTime; ties have no defined order.
    final String _sql = "SELECT * FROM PreloadProfileHistory ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
      final int _cursorIndexOfCreationType = CursorUtil.getColumnIndexOrThrow(_cursor, "creationType");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final List<PreloadProfileHistory> _result = new ArrayList<PreloadProfileHistory>(_cursor.getCount());
      // The row mapping here matches query(String) field by field.
      while(_cursor.moveToNext()) {
        final PreloadProfileHistory _item;
        _item = new PreloadProfileHistory();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpCreationId;
        if (_cursor.isNull(_cursorIndexOfCreationId)) {
          _tmpCreationId = null;
        } else {
          _tmpCreationId = _cursor.getString(_cursorIndexOfCreationId);
        }
        _item.setCreationId(_tmpCreationId);
        final int _tmpCreationType;
        _tmpCreationType = _cursor.getInt(_cursorIndexOfCreationType);
        _item.setCreationType(_tmpCreationType);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpViewCount;
        _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        _item.setViewCount(_tmpViewCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByCreateId(String creationId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts and released in finally
    // after it ends, so the shared statement is returned whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCreateId.acquire();
    if (creationId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, creationId);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCreateId.release(_stmt);
    }
  }

  // An empty list means this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

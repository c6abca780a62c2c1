/*
 * Implements the IPreloadProfilePathDao operations against the PreloadProfilePath table of a Room
 * database. Insert, update and delete-by-id go through prebuilt adapters that bind a
 * PreloadProfilePath's seven fields into SQL, while query and delete-by-creationId bind a single
 * creationId argument. Every write runs in its own transaction that is marked successful only
 * after the statement finishes, so an exception rolls it back in endTransaction. The constructor
 * builds all adapters and the shared delete statement once, the methods reuse them, and query maps
 * each result row into a new PreloadProfilePath.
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
public final class IPreloadProfilePathDao_Impl implements IPreloadProfilePathDao {
  // Database that owns the transactions and connections used by every method; each adapter below
  // is bound to it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PreloadProfilePath> __insertionAdapterOfPreloadProfilePath;

  private final EntityDeletionOrUpdateAdapter<PreloadProfilePath> __deletionAdapterOfPreloadProfilePath;

  private final EntityDeletionOrUpdateAdapter<PreloadProfilePath> __updateAdapterOfPreloadProfilePath;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public IPreloadProfilePathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds fields in column order 1 to 7. A null id binds NULL, which lets the AUTOINCREMENT
    // primary key assign a new id, while an id already in the table makes INSERT OR REPLACE
    // overwrite that row instead of failing.
    this.__insertionAdapterOfPreloadProfilePath = new EntityInsertionAdapter<PreloadProfilePath>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PreloadProfilePath` (`id`,`creationId`,`creationType`,`sourcePath`,`localPath`,`md5`,`downloadStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreloadProfilePath value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getCreationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCreationId());
        }
        // creationType and downloadStatus are primitive ints mapped to NOT NULL columns, so they
        // are always bound as longs with no null branch.
        statement.bindLong(3, value.getCreationType());
        if (value.getSourcePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSourcePath());
        }
        if (value.getLocalPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLocalPath());
        }
        if (value.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getMd5());
        }
        statement.bindLong(7, value.getDownloadStatus());
      }
    };
    // Deletes by primary key only; a bean whose id is null binds NULL, and since id = NULL is
    // never true in SQL, no row is removed.
    this.__deletionAdapterOfPreloadProfilePath = new EntityDeletionOrUpdateAdapter<PreloadProfilePath>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PreloadProfilePath` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreloadProfilePath value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // Rewrites every column of the row whose id matches, so the id is bound twice: at position 1
    // for the SET and at position 8 for the WHERE. A null id matches no row, so nothing changes,
    // and with OR ABORT a constraint failure aborts the statement.
    this.__updateAdapterOfPreloadProfilePath = new EntityDeletionOrUpdateAdapter<PreloadProfilePath>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PreloadProfilePath` SET `id` = ?,`creationId` = ?,`creationType` = ?,`sourcePath` = ?,`localPath` = ?,`md5` = ?,`downloadStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreloadProfilePath value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getCreationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCreationId());
        }
        statement.bindLong(3, value.getCreationType());
        if (value.getSourcePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSourcePath());
        }
        if (value.getLocalPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLocalPath());
        }
        if (value.getMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getMd5());
        }
        statement.bindLong(7, value.getDownloadStatus());
        if (value.getId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getId());
        }
      }
    };
    // Reusable compiled statement for delete(String); each call acquires it and releases it
    // instead of compiling the SQL again.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE  FROM PreloadProfilePath WHERE creationId =?";
      }
    };
  }

  // No type converters are needed because every column maps to a plain integer or text value.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final PreloadProfilePath bean) {
    // Refuses to run inside a suspending transaction before opening a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the bean's id and runs the DELETE; setTransactionSuccessful is reached only
      // if it did not throw, so a failure is rolled back by endTransaction.
      __deletionAdapterOfPreloadProfilePath.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final PreloadProfilePath bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted or replacing row, which for this INTEGER PRIMARY
      // KEY table is the id column value. It is captured before commit and reaches the caller only
      // after endTransaction runs in finally.
      long _result = __insertionAdapterOfPreloadProfilePath.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PreloadProfilePath> query(final String creationId) {
    final String _sql = "SELECT * FROM PreloadProfilePath WHERE creationId =?";
    // Takes a pooled query object sized for one argument; it must be released in finally so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null creationId binds NULL, and creationId = NULL matches no row, so the result is then an
    // empty list, not the rows whose creationId is null.
    if (creationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, creationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, throwing if a column is missing, so the loop
      // reads by index whatever column order SELECT * returns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creationId");
      final int _cursorIndexOfCreationType = CursorUtil.getColumnIndexOrThrow(_cursor, "creationType");
      final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      // Presizes the list to the row count; a query with no matches returns an empty, non-null
      // list.
      final List<PreloadProfilePath> _result = new ArrayList<PreloadProfilePath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PreloadProfilePath _item;
        _item = new PreloadProfilePath();
        final Long _tmpId;
        // Checks isNull before reading so a NULL id comes back as a null Long rather than a
        // number.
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
        // NOT NULL integer columns are read directly with getInt into the primitive fields.
        _tmpCreationType = _cursor.getInt(_cursorIndexOfCreationType);
        _item.setCreationType(_tmpCreationType);
        final String _tmpSourcePath;
        if (_cursor.isNull(_cursorIndexOfSourcePath)) {
          _tmpSourcePath = null;
        } else {
          _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
        }
        _item.setSourcePath(_tmpSourcePath);
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _item.setLocalPath(_tmpLocalPath);
        final String _tmpMd5;
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _tmpMd5 = null;
        } else {
          _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _item.setMd5(_tmpMd5);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool whether mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final PreloadProfilePath bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this bean; as in delete(bean), an exception skips
      // setTransactionSuccessful, so endTransaction rolls back.
      __updateAdapterOfPreloadProfilePath.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row with the given creationId in one statement, e.g. three path rows sharing one
  // creationId are all deleted together; a null creationId deletes nothing.
  @Override
  public void delete(final String creationId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement and binds it before the transaction starts; it is handed back
    // in finally only after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (creationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, creationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}

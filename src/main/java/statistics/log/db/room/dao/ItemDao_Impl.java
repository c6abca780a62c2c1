/*
 * Carries out ItemDao against a RoomDatabase. The constructor creates one insertion adapter and
 * two shared delete statements, and later calls reuse them. insert binds an Item's seven fields
 * and returns the new row id, and the two deletes return the number of rows removed; each of these
 * runs in its own transaction. The two list queries borrow a pooled query, copy each cursor row
 * into a new Item in ascending id order and return the list, which is empty rather than null when
 * nothing matches.
 */
package statistics.log.db.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.lannetro.statistics.db.tables.Item;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemDao_Impl implements ItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  // Compiled DELETE for one key, shared across calls; acquire hands out the statement and release
  // gives it back, which delete does in finally.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // nullif(?,0) binds an id of 0 as NULL so SQLite can pick the row id, and positions 1 to 7
        // must match bind below. key is quoted in backticks because KEY is an SQL keyword.
        return "INSERT OR ABORT INTO `item` (`id`,`eventNum`,`updateTimestamp`,`key`,`value`,`uploadState`,`pid`) VALUES (nullif(?,0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        // id, updateTimestamp, uploadState and pid are bound without null checks, while the
        // nullable eventNum and the two String fields bind NULL when unset.
        stmt.bindLong(1, value.id);
        if (value.eventNum == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.eventNum);
        }
        stmt.bindLong(3, value.updateTimestamp);
        if (value.key == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.value);
        }
        stmt.bindLong(6, value.uploadState);
        stmt.bindLong(7, value.pid);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM item WHERE `key` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM item";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Item item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfItem.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Item> query(final String key) {
    final String _sql = "SELECT * FROM item WHERE `key` = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and key = NULL matches nothing in SQL, so query(null) returns an
    // empty list and never the rows whose key is NULL.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // The list is presized to the cursor's row count, and the loop adds one Item per row, so an
      // empty result gives an empty list.
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item = new Item();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // eventNum is nullable, so a NULL column stays null and does not become 0; uploadState and
        // pid are read as plain ints.
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfKey);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item.pid = _cursor.getInt(_cursorIndexOfPid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Item> queryAll() {
    final String _sql = "SELECT * FROM item ORDER BY id";
    // Zero argument slots, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<Item> _result = new ArrayList<Item>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Item _item = new Item();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _item.key = null;
        } else {
          _item.key = _cursor.getString(_cursorIndexOfKey);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item.pid = _cursor.getInt(_cursorIndexOfPid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Removes every row with this key and returns how many were deleted; a null key deletes none and
  // returns 0, because key = NULL is never true.
  @Override
  public int delete(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // The statement is bound before the transaction begins. If executeUpdateDelete throws, the
    // transaction ends without success and the delete is rolled back, and release in finally still
    // returns the statement.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the item table and returns the number of rows removed, which is 0 when the table was
  // already empty.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;

    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

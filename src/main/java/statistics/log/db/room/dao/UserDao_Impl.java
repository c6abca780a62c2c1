/*
 * Carries out UserDao against a RoomDatabase. One insertion adapter and two shared delete
 * statements are built in the constructor and reused by insert, delete and deleteAll, and each of
 * these runs in its own transaction. query and queryAll borrow a pooled RoomSQLiteQuery and read
 * columns by name into new User objects. query returns one User or null, and queryAll returns a
 * possibly empty list in ascending id order. The cursor and query are always closed and released
 * in finally.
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
import com.lannetro.statistics.db.tables.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // Reused by every insert; holds the INSERT text and binds all nine User fields.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Shared compiled DELETE by userId; each delete call acquires it, binds the argument and
  // releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 9 here must line up with bind below. nullif turns an id of 0 into NULL so
        // SQLite can choose the row id, and OR ABORT makes a constraint violation throw and cancel
        // the insert.
        return "INSERT OR ABORT INTO `user` (`id`,`eventNum`,`updateTimestamp`,`userId`,`accountType`,`registrationType`,`visitorAccountAssociation`,`uploadState`,`pid`) VALUES (nullif(?,0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Only eventNum and the four String columns can be bound as NULL; id, updateTimestamp,
        // uploadState and pid are bound as numbers without checks.
        stmt.bindLong(1, value.id);
        if (value.eventNum == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.eventNum);
        }
        stmt.bindLong(3, value.updateTimestamp);
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.accountType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.accountType);
        }
        if (value.registrationType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.registrationType);
        }
        if (value.visitorAccountAssociation == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.visitorAccountAssociation);
        }
        stmt.bindLong(8, value.uploadState);
        stmt.bindLong(9, value.pid);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public long insert(final User user) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
    // back; on success the returned value is the new rowid.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the newest user row for this userId: ORDER BY id DESC LIMIT 1 keeps the highest id, so
  // with rows 2 and 5 for the same userId, row 5 is returned. No match gives null, and so does a
  // null userId, because userId = NULL is never true.
  @Override
  public User query(final String userId) {
    final String _sql = "SELECT * FROM user WHERE userId = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no in-memory cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name once before reading; a missing column throws here and no wrong
      // field gets filled.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
      final int _cursorIndexOfRegistrationType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationType");
      final int _cursorIndexOfVisitorAccountAssociation = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorAccountAssociation");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final User _result;
      // An empty cursor makes moveToFirst false and the method returns null; LIMIT 1 leaves at
      // most one row to read.
      if(_cursor.moveToFirst()) {
        final User _item = new User();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // eventNum is nullable, so a NULL column maps to null and not to 0.
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _item.accountType = null;
        } else {
          _item.accountType = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfRegistrationType)) {
          _item.registrationType = null;
        } else {
          _item.registrationType = _cursor.getString(_cursorIndexOfRegistrationType);
        }
        if (_cursor.isNull(_cursorIndexOfVisitorAccountAssociation)) {
          _item.visitorAccountAssociation = null;
        } else {
          _item.visitorAccountAssociation = _cursor.getString(_cursorIndexOfVisitorAccountAssociation);
        }
        // uploadState and pid are read as plain ints with no NULL check.
        _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item.pid = _cursor.getInt(_cursorIndexOfPid);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor is always closed and the pooled query
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists every user row in ascending id order; an empty table gives an empty list, not null.
  @Override
  public List<User> queryAll() {
    final String _sql = "SELECT * FROM user ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
      final int _cursorIndexOfRegistrationType = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationType");
      final int _cursorIndexOfVisitorAccountAssociation = CursorUtil.getColumnIndexOrThrow(_cursor, "visitorAccountAssociation");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // Presized to the row count; one User is added per cursor row.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item = new User();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _item.accountType = null;
        } else {
          _item.accountType = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfRegistrationType)) {
          _item.registrationType = null;
        } else {
          _item.registrationType = _cursor.getString(_cursorIndexOfRegistrationType);
        }
        if (_cursor.isNull(_cursorIndexOfVisitorAccountAssociation)) {
          _item.visitorAccountAssociation = null;
        } else {
          _item.visitorAccountAssociation = _cursor.getString(_cursorIndexOfVisitorAccountAssociation);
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

  // Deletes every row with this userId and returns the count; a null userId matches nothing and
  // returns 0.
  @Override
  public int delete(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // The statement is bound before the transaction starts, and a failure in executeUpdateDelete
    // leaves the transaction unsuccessful, so the delete is rolled back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is returned to the shared holder only after the transaction ends, so the
      // next delete can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Clears the user table and returns the number of rows removed, 0 if it was already empty.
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

  // Reports that these queries need no TypeConverter class, because every column is a number or
  // String read and bound directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

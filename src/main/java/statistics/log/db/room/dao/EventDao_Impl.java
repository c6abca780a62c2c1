/*
 * Implements EventDao over Room. insert() binds an Event's nineteen fields into an INSERT in its
 * own transaction and returns the new id. queryByState() binds the state and the limit, then maps
 * each returned row to a new Event. deleteById() runs a shared prepared DELETE inside a
 * transaction, and count() reads the single COUNT(*) value. Boxed fields map to and from SQL NULL,
 * primitive fields are always written and read as numbers, and the INSERT column order, bind
 * indexes and column names read back must match the event table.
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
import com.lannetro.statistics.db.tables.Event;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  // Built once per DAO and reused for every insert; it holds the INSERT text and how an Event is
  // bound to it.
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  // One compiled DELETE shared across calls: acquire() hands it out and release() hands it back,
  // so every caller must release what it acquired.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif(?,0), so the database assigns the key, while
        // a nonzero id is stored as given. OR ABORT fails the statement on a conflict.
        return "INSERT OR ABORT INTO `event` (`id`,`eventNum`,`uploadState`,`size`,`headId`,`pid`,`deviceId`,`sessionId`,`eventDate`,`eventTimestamp`,`eventPreviousTimestamp`,`eventName`,`eventSource`,`eventAnchors`,`eventObjectId`,`eventParams`,`eventResultSet`,`eventReferrer`,`netType`) VALUES (nullif(?,0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // id, uploadState, size, headId and pid are primitives and always bound as numbers; every
        // other field may be NULL.
        stmt.bindLong(1, value.id);
        // A null boxed value is bound as NULL rather than unboxed, which would throw; each later
        // nullable field repeats this check.
        if (value.eventNum == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.eventNum);
        }
        stmt.bindLong(3, value.uploadState);
        stmt.bindLong(4, value.size);
        stmt.bindLong(5, value.headId);
        stmt.bindLong(6, value.pid);
        if (value.deviceId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.deviceId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.sessionId);
        }
        // eventDate and both timestamps are boxed longs, so a missing time is stored as NULL, not
        // as 0.
        if (value.eventDate == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.eventDate);
        }
        if (value.eventTimestamp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.eventTimestamp);
        }
        if (value.eventPreviousTimestamp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.eventPreviousTimestamp);
        }
        if (value.eventName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.eventName);
        }
        if (value.eventSource == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.eventSource);
        }
        if (value.eventAnchors == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.eventAnchors);
        }
        if (value.eventObjectId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.eventObjectId);
        }
        if (value.eventParams == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.eventParams);
        }
        if (value.eventResultSet == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.eventResultSet);
        }
        if (value.eventReferrer == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.eventReferrer);
        }
        if (value.netType == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.netType);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Event event) {
    // Room's check that no suspending transaction is open on this thread; this blocking insert
    // must not run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction is marked successful only after the insert returns its id, so a failed
      // insert is rolled back by endTransaction.
      long _result = __insertionAdapterOfEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Event> queryByState(final int uploadState, final int limit) {
    final String _sql = "SELECT * FROM event WHERE uploadState = ? ORDER BY id LIMIT ?";
    // Two placeholders: the first filters on upload state, the second caps the row count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadState);
    _argIndex = 2;
    // For example, queryByState(0, 50) returns up to 50 events whose uploadState is 0, lowest ids
    // first; in SQLite a negative limit means no cap.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, and a missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "headId");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      final int _cursorIndexOfEventTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimestamp");
      final int _cursorIndexOfEventPreviousTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPreviousTimestamp");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "eventSource");
      final int _cursorIndexOfEventAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAnchors");
      final int _cursorIndexOfEventObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventObjectId");
      final int _cursorIndexOfEventParams = CursorUtil.getColumnIndexOrThrow(_cursor, "eventParams");
      final int _cursorIndexOfEventResultSet = CursorUtil.getColumnIndexOrThrow(_cursor, "eventResultSet");
      final int _cursorIndexOfEventReferrer = CursorUtil.getColumnIndexOrThrow(_cursor, "eventReferrer");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      // The list is presized to the cursor's row count, which never exceeds the bound limit.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      // The cursor starts before the first row, so each row is visited once; when no rows match,
      // an empty list is returned, never null.
      while(_cursor.moveToNext()) {
        final Event _item = new Event();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // A NULL cell leaves the boxed field null instead of reading it as a number.
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        // uploadState, size, headId and pid are primitives and are read directly with no null
        // check.
        _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        _item.headId = _cursor.getLong(_cursorIndexOfHeadId);
        _item.pid = _cursor.getInt(_cursorIndexOfPid);
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        // Nullable time columns are read as longs only when present; for example, a first event
        // with no previous time keeps eventPreviousTimestamp null.
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _item.eventDate = null;
        } else {
          _item.eventDate = _cursor.getLong(_cursorIndexOfEventDate);
        }
        if (_cursor.isNull(_cursorIndexOfEventTimestamp)) {
          _item.eventTimestamp = null;
        } else {
          _item.eventTimestamp = _cursor.getLong(_cursorIndexOfEventTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfEventPreviousTimestamp)) {
          _item.eventPreviousTimestamp = null;
        } else {
          _item.eventPreviousTimestamp = _cursor.getLong(_cursorIndexOfEventPreviousTimestamp);
        }
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _item.eventSource = null;
        } else {
          _item.eventSource = _cursor.getString(_cursorIndexOfEventSource);
        }
        if (_cursor.isNull(_cursorIndexOfEventAnchors)) {
          _item.eventAnchors = null;
        } else {
          _item.eventAnchors = _cursor.getString(_cursorIndexOfEventAnchors);
        }
        if (_cursor.isNull(_cursorIndexOfEventObjectId)) {
          _item.eventObjectId = null;
        } else {
          _item.eventObjectId = _cursor.getString(_cursorIndexOfEventObjectId);
        }
        if (_cursor.isNull(_cursorIndexOfEventParams)) {
          _item.eventParams = null;
        } else {
          _item.eventParams = _cursor.getString(_cursorIndexOfEventParams);
        }
        if (_cursor.isNull(_cursorIndexOfEventResultSet)) {
          _item.eventResultSet = null;
        } else {
          _item.eventResultSet = _cursor.getString(_cursorIndexOfEventResultSet);
        }
        if (_cursor.isNull(_cursorIndexOfEventReferrer)) {
          _item.eventReferrer = null;
        } else {
          _item.eventReferrer = _cursor.getString(_cursorIndexOfEventReferrer);
        }
        if (_cursor.isNull(_cursorIndexOfNetType)) {
          _item.netType = null;
        } else {
          _item.netType = _cursor.getString(_cursorIndexOfNetType);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released in the finally
    // block after it ends, whatever the outcome.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Returns how many rows the DELETE removed, which is 0 when no row has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without a successful mark, a failure during the delete is rolled back here.
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM event";
    // Pooled query with no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor with no first row.
      if (_cursor.moveToFirst()) {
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

  // Room asks for the type converters this DAO needs; none are needed because every Event field is
  // a string or a number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

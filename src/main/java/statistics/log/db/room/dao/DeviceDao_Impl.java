/*
 * Implements DeviceDao over Room. insert() binds a Device's seventeen fields into an INSERT run in
 * its own transaction and returns the new row id. queryLatest() reads the highest-id row back,
 * field by field, into a new Device. Boxed fields map to and from SQL NULL, while primitive fields
 * are always written and read as numbers. The column order in the INSERT, the bind indexes and the
 * column names read back must all stay in step with the device table.
 */
package statistics.log.db.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.lannetro.statistics.db.tables.Device;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  private final RoomDatabase __db;

  // Built once per DAO and reused for every insert; it holds the INSERT text and the binding of a
  // Device to it.
  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif(?,0), which leaves the key for the database
        // to assign; any other id is inserted as given. OR ABORT makes a conflicting insert fail
        // the statement.
        return "INSERT OR ABORT INTO `device` (`id`,`eventNum`,`updateTimestamp`,`deviceId`,`category`,`brand`,`model`,`system`,`systemVersion`,`advertisingId`,`language`,`limitedAdTracking`,`limitedNotifications`,`limitedDropZone`,`limitedStorage`,`uploadState`,`pid`) VALUES (nullif(?,0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // The id is a primitive, so index 1 is always bound; a Device left at id 0 becomes NULL in
        // the SQL above.
        stmt.bindLong(1, value.id);
        // A null boxed field is bound as NULL instead of being unboxed, which would throw a
        // NullPointerException; every boxed or String field below follows this pattern.
        if (value.eventNum == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.eventNum);
        }
        // updateTimestamp, uploadState and pid are primitives, so they are always bound as numbers
        // and never stored as NULL.
        stmt.bindLong(3, value.updateTimestamp);
        if (value.deviceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceId);
        }
        if (value.category == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.category);
        }
        if (value.brand == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.brand);
        }
        if (value.model == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.model);
        }
        if (value.system == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.system);
        }
        if (value.systemVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.systemVersion);
        }
        if (value.advertisingId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.advertisingId);
        }
        if (value.language == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.language);
        }
        if (value.limitedAdTracking == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.limitedAdTracking);
        }
        if (value.limitedNotifications == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.limitedNotifications);
        }
        if (value.limitedDropZone == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.limitedDropZone);
        }
        if (value.limitedStorage == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.limitedStorage);
        }
        stmt.bindLong(16, value.uploadState);
        stmt.bindLong(17, value.pid);
      }
    };
  }

  @Override
  public long insert(final Device device) {
    // Room's check that no suspending transaction is open on this thread; this blocking call must
    // not run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction is marked successful only after the insert returns its row id, so an
      // insert that throws leaves it unmarked and endTransaction rolls it back.
      long _result = __insertionAdapterOfDevice.insertAndReturnId(device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Device queryLatest() {
    final String _sql = "SELECT * FROM device ORDER BY id DESC LIMIT 1";
    // Takes a pooled query with no arguments; it is released in the finally block so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;

    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is looked up by name once, before any row is read, and a missing
      // column throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventNum = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNum");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
      final int _cursorIndexOfSystemVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "systemVersion");
      final int _cursorIndexOfAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "advertisingId");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfLimitedAdTracking = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedAdTracking");
      final int _cursorIndexOfLimitedNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedNotifications");
      final int _cursorIndexOfLimitedDropZone = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedDropZone");
      final int _cursorIndexOfLimitedStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "limitedStorage");
      final int _cursorIndexOfUploadState = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadState");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final Device _result;
      // LIMIT 1 returns at most one row; an empty table has no first row, and the method then
      // returns null.
      if(_cursor.moveToFirst()) {
        final Device _item = new Device();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // For boxed fields a NULL cell stays null instead of being read as a number; for example,
        // a row stored with no eventNum comes back with eventNum null, not 0.
        if (_cursor.isNull(_cursorIndexOfEventNum)) {
          _item.eventNum = null;
        } else {
          _item.eventNum = _cursor.getInt(_cursorIndexOfEventNum);
        }
        _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _item.category = null;
        } else {
          _item.category = _cursor.getString(_cursorIndexOfCategory);
        }
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _item.brand = null;
        } else {
          _item.brand = _cursor.getString(_cursorIndexOfBrand);
        }
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _item.model = null;
        } else {
          _item.model = _cursor.getString(_cursorIndexOfModel);
        }
        if (_cursor.isNull(_cursorIndexOfSystem)) {
          _item.system = null;
        } else {
          _item.system = _cursor.getString(_cursorIndexOfSystem);
        }
        if (_cursor.isNull(_cursorIndexOfSystemVersion)) {
          _item.systemVersion = null;
        } else {
          _item.systemVersion = _cursor.getString(_cursorIndexOfSystemVersion);
        }
        if (_cursor.isNull(_cursorIndexOfAdvertisingId)) {
          _item.advertisingId = null;
        } else {
          _item.advertisingId = _cursor.getString(_cursorIndexOfAdvertisingId);
        }
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _item.language = null;
        } else {
          _item.language = _cursor.getString(_cursorIndexOfLanguage);
        }
        if (_cursor.isNull(_cursorIndexOfLimitedAdTracking)) {
          _item.limitedAdTracking = null;
        } else {
          _item.limitedAdTracking = _cursor.getInt(_cursorIndexOfLimitedAdTracking);
        }
        if (_cursor.isNull(_cursorIndexOfLimitedNotifications)) {
          _item.limitedNotifications = null;
        } else {
          _item.limitedNotifications = _cursor.getInt(_cursorIndexOfLimitedNotifications);
        }
        if (_cursor.isNull(_cursorIndexOfLimitedDropZone)) {
          _item.limitedDropZone = null;
        } else {
          _item.limitedDropZone = _cursor.getInt(_cursorIndexOfLimitedDropZone);
        }
        if (_cursor.isNull(_cursorIndexOfLimitedStorage)) {
          _item.limitedStorage = null;
        } else {
          _item.limitedStorage = _cursor.getInt(_cursorIndexOfLimitedStorage);
        }
        // uploadState and pid are primitives and are read with getInt directly, with no null
        // check.
        _item.uploadState = _cursor.getInt(_cursorIndexOfUploadState);
        _item.pid = _cursor.getInt(_cursorIndexOfPid);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Room asks for the type converters this DAO needs; the list is empty because every field is a
  // string or a number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Carries out HeadDao against a RoomDatabase. The constructor builds one insertion adapter that
 * holds the INSERT text and binds each of the thirteen Head fields, and insert reuses that adapter
 * inside a transaction to return the new row id. Both lookups borrow a pooled RoomSQLiteQuery and
 * run it to a Cursor. They find each column index by name, copy the first row into a new Head (or
 * return null when there is none), and close the cursor and release the query in finally. Every
 * call blocks the calling thread, and the calls share only the database handle and the adapter.
 */
package statistics.log.db.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.lannetro.statistics.db.tables.Head;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HeadDao_Impl implements HeadDao {
  // Database handle used by every method for its transaction or query; it is set once in the
  // constructor and never replaced.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; it supplies the INSERT text and
  // binds a Head's fields to the statement's thirteen placeholders.
  private final EntityInsertionAdapter<Head> __insertionAdapterOfHead;

  public HeadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHead = new EntityInsertionAdapter<Head>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions here must line up with bind below, from 1 for id to 13 for md5.
        // nullif(?,0) stores NULL in place of an id of 0, so a Head passed with id 0 lets SQLite
        // choose the row id if id is the integer primary key, while any other id is inserted as
        // given. OR ABORT makes a constraint violation throw and cancel this statement.
        return "INSERT OR ABORT INTO `head` (`id`,`deviceId`,`userId`,`brand`,`model`,`osVersion`,`systemLanguage`,`platform`,`appVersion`,`channel`,`gaid`,`spcode`,`md5`) VALUES (nullif(?,0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Head value) {
        // id is bound with no null check; each of the twelve String fields after it goes through
        // bindNull when the field is null, so a missing value is stored as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.brand == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.brand);
        }
        if (value.model == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.model);
        }
        if (value.osVersion == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.osVersion);
        }
        if (value.systemLanguage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.systemLanguage);
        }
        if (value.platform == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.platform);
        }
        if (value.appVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.appVersion);
        }
        if (value.channel == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.channel);
        }
        if (value.gaid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.gaid);
        }
        if (value.spcode == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.spcode);
        }
        if (value.md5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.md5);
        }
      }
    };
  }

  @Override
  public long insert(final Head head) {
    // Room's guard against running this blocking call from inside a coroutine-based transaction
    // context.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the insert back. If
    // the caller already holds a transaction, this one nests inside it.
    __db.beginTransaction();
    try {
      // The value returned is the SQLite rowid of the new row, which is the id when id is the
      // integer primary key.
      long _result = __insertionAdapterOfHead.insertAndReturnId(head);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the most recent head row with this md5: ORDER BY id DESC LIMIT 1 keeps the highest id,
  // so if rows 4 and 9 share an md5, row 9 comes back. It returns null when nothing matches.
  @Override
  public Head queryByMd5(final String md5) {
    final String _sql = "SELECT * FROM head WHERE md5 = ? ORDER BY id DESC LIMIT 1";
    // Borrows a pooled query object with one argument slot; the finally block releases it so the
    // pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null md5 is bound as NULL, but md5 = NULL is never true in SQL, so a null argument always
    // yields null and never a row whose md5 is NULL.
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; false and null ask for no in-memory copy of the cursor
    // and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before any row is read, so the reads do not
      // depend on the column order SELECT * returns; a missing column throws here and no wrong
      // field gets filled.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfGaid = CursorUtil.getColumnIndexOrThrow(_cursor, "gaid");
      final int _cursorIndexOfSpcode = CursorUtil.getColumnIndexOrThrow(_cursor, "spcode");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final Head _result;
      // moveToFirst is false for an empty result, which leads to the null return; LIMIT 1 means
      // there is at most one row to copy.
      if(_cursor.moveToFirst()) {
        final Head _item = new Head();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Each String column is tested with isNull first, so SQL NULL becomes a null field
        // explicitly.
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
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
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _item.osVersion = null;
        } else {
          _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
        if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
          _item.systemLanguage = null;
        } else {
          _item.systemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
        }
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _item.platform = null;
        } else {
          _item.platform = _cursor.getString(_cursorIndexOfPlatform);
        }
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _item.appVersion = null;
        } else {
          _item.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _item.channel = null;
        } else {
          _item.channel = _cursor.getString(_cursorIndexOfChannel);
        }
        if (_cursor.isNull(_cursorIndexOfGaid)) {
          _item.gaid = null;
        } else {
          _item.gaid = _cursor.getString(_cursorIndexOfGaid);
        }
        if (_cursor.isNull(_cursorIndexOfSpcode)) {
          _item.spcode = null;
        } else {
          _item.spcode = _cursor.getString(_cursorIndexOfSpcode);
        }
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _item.md5 = null;
        } else {
          _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // These run in finally, so they happen even when a column lookup or read throws; the cursor
      // is closed before its query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the head row with this id, or null when no row has it; after binding, the steps match
  // queryByMd5.
  @Override
  public Head queryById(final long id) {
    final String _sql = "SELECT * FROM head WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id cannot be null, so unlike the md5 lookup there is no NULL branch.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfSystemLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLanguage");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfGaid = CursorUtil.getColumnIndexOrThrow(_cursor, "gaid");
      final int _cursorIndexOfSpcode = CursorUtil.getColumnIndexOrThrow(_cursor, "spcode");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final Head _result;
      if(_cursor.moveToFirst()) {
        final Head _item = new Head();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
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
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _item.osVersion = null;
        } else {
          _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
        if (_cursor.isNull(_cursorIndexOfSystemLanguage)) {
          _item.systemLanguage = null;
        } else {
          _item.systemLanguage = _cursor.getString(_cursorIndexOfSystemLanguage);
        }
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _item.platform = null;
        } else {
          _item.platform = _cursor.getString(_cursorIndexOfPlatform);
        }
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _item.appVersion = null;
        } else {
          _item.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfChannel)) {
          _item.channel = null;
        } else {
          _item.channel = _cursor.getString(_cursorIndexOfChannel);
        }
        if (_cursor.isNull(_cursorIndexOfGaid)) {
          _item.gaid = null;
        } else {
          _item.gaid = _cursor.getString(_cursorIndexOfGaid);
        }
        if (_cursor.isNull(_cursorIndexOfSpcode)) {
          _item.spcode = null;
        } else {
          _item.spcode = _cursor.getString(_cursorIndexOfSpcode);
        }
        if (_cursor.isNull(_cursorIndexOfMd5)) {
          _item.md5 = null;
        } else {
          _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        }
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that these queries need no TypeConverter class, because every column maps to a long or
  // a String that the cursor and statement calls handle directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

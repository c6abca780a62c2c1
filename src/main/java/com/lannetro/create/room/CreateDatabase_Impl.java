/*
 * Implements CreateDatabase on the Room runtime with one table, MvPostHistory, at schema version
 * 1. Room calls createOpenHelper when it initialises the database. The delegate passed there
 * creates, validates or drops that table and forwards lifecycle events to any registered
 * callbacks. When the database opens, onOpen stores the handle and starts invalidation tracking
 * before those callbacks run. The DAO is built lazily and shared. The CREATE TABLE text and the
 * column list in onValidateSchema must describe the same table, or opening an existing file fails
 * validation.
 */
package com.lannetro.create.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lannetro.create.mv.dao.MvPostHistoryDao;
import com.lannetro.create.mv.dao.MvPostHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CreateDatabase_Impl extends CreateDatabase {
  // Volatile, so the double-checked locking in getMvPostHistoryDao hands other threads a fully
  // built DAO.
  private volatile MvPostHistoryDao _mvPostHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version. Changing the table without raising it and supplying a migration
    // leads to a validation failure on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only createTime is NOT NULL, which matches its notNull flag of true in onValidateSchema.
        // A null id on insert lets AUTOINCREMENT assign the next row id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MvPostHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mvId` TEXT, `creationId` TEXT, `localPath` TEXT, `createTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity string written here is the same as the first hash passed to RoomOpenHelper
        // below; Room compares the two when opening an existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20650e2834696164d1764f9023b97807')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration. After the table is dropped, each registered callback is
        // told so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `MvPostHistory`");
        // mCallbacks is null when no callbacks were added, so every forwarding loop guards against
        // that.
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
        // The handle is stored and invalidation tracking is started before the user callbacks run,
        // so code in those callbacks sees a working tracker.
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
        // Removes any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull, primary key position, default and origin. id
        // is primary key position 1 and is nullable; the other columns have position 0.
        final HashMap<String, TableInfo.Column> _columnsMvPostHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsMvPostHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsMvPostHistory.put("mvId", new TableInfo.Column("mvId", "TEXT", false, 0, null, 1));
        _columnsMvPostHistory.put("creationId", new TableInfo.Column("creationId", "TEXT", false, 0, null, 1));
        _columnsMvPostHistory.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsMvPostHistory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMvPostHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMvPostHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMvPostHistory = new TableInfo("MvPostHistory", _columnsMvPostHistory, _foreignKeysMvPostHistory, _indicesMvPostHistory);
        // Reads the columns, foreign keys and indices that are actually in the file and compares
        // them with the expected set. Any difference returns false with both descriptions, and
        // Room then fails the open with that message.
        final TableInfo _existingMvPostHistory = TableInfo.read(_db, "MvPostHistory");
        if (!_infoMvPostHistory.equals(_existingMvPostHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "MvPostHistory(com.lannetro.common.create.mv.bean.MvPostHistory).\n"
                  + " Expected:\n" + _infoMvPostHistory + "\n"
                  + " Found:\n" + _existingMvPostHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "20650e2834696164d1764f9023b97807", "8ead7d81de6c732b944ba3ca0383e325");
    // config.name chooses the database file, and the callback above handles create, migrate and
    // open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both maps are empty because there are no FTS shadow tables and no views. Only MvPostHistory
    // is tracked, so observers are notified when it is written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MvPostHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, and endTransaction in finally closes it even if the
      // delete throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MvPostHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the WAL and then runs VACUUM only when no outer transaction is still open,
      // because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MvPostHistoryDao getMvPostHistoryDao() {
    // Fast path without a lock once the DAO exists.
    if (_mvPostHistoryDao != null) {
      return _mvPostHistoryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing past the first check still create
        // only one DAO.
        if(_mvPostHistoryDao == null) {
          _mvPostHistoryDao = new MvPostHistoryDao_Impl(this);
        }
        return _mvPostHistoryDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which type converters the DAO needs, keyed by the DAO interface.
    _typeConvertersMap.put(MvPostHistoryDao.class, MvPostHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}

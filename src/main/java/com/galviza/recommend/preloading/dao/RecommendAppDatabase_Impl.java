/*
 * Supplies the concrete Room database behind RecommendAppDatabase: it creates, validates and opens
 * the PreloadProfilePath and PreloadProfileHistory tables and hands out one lazily built DAO of
 * each kind. createOpenHelper wires a version-1 delegate into the SQLite open helper. The delegate
 * makes the tables when the file is first created, and on open it checks the live schema against
 * the expected columns before the DAOs use it. Registered RoomDatabase callbacks, such as
 * RecommendRoomCallback, are notified on create, on open and on destructive migration.
 */
package com.galviza.recommend.preloading.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecommendAppDatabase_Impl extends RecommendAppDatabase {
  // volatile, so a DAO published by one thread is seen fully built by other threads in the
  // double-checked getters below.
  private volatile IPreloadProfilePathDao _iPreloadProfilePathDao;

  private volatile IPreloadProfileHistoryDao _iPreloadProfileHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; the delegate's hooks below run from the open helper's create, open and
    // migration steps.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes creation repeatable. id is INTEGER PRIMARY KEY AUTOINCREMENT, so a
        // NULL id on insert gets a fresh value that is never reused, and the two int fields are
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PreloadProfilePath` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `creationId` TEXT, `creationType` INTEGER NOT NULL, `sourcePath` TEXT, `localPath` TEXT, `md5` TEXT, `downloadStatus` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PreloadProfileHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `creationId` TEXT, `creationType` INTEGER NOT NULL, `data` TEXT, `createTime` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL)");
        // The master table records the schema identity, so a later open can tell whether the file
        // matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abaaa45a62b80f6ec47f7bba65f420ce')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both data tables and then tells each registered callback, in registration order,
        // that a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `PreloadProfilePath`");
        _db.execSQL("DROP TABLE IF EXISTS `PreloadProfileHistory`");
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
        // Stores the opened connection and starts change tracking before the callbacks run, so a
        // callback's onOpen already sees a usable database.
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
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected columns with type, NOT NULL flag and primary-key position (1 for id,
        // 0 for the rest) and compares them with what TableInfo.read finds in the file. Any
        // difference returns a failed result whose message shows both versions.
        final HashMap<String, TableInfo.Column> _columnsPreloadProfilePath = new HashMap<String, TableInfo.Column>(7);
        _columnsPreloadProfilePath.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPreloadProfilePath.put("creationId", new TableInfo.Column("creationId", "TEXT", false, 0, null, 1));
        _columnsPreloadProfilePath.put("creationType", new TableInfo.Column("creationType", "INTEGER", true, 0, null, 1));
        _columnsPreloadProfilePath.put("sourcePath", new TableInfo.Column("sourcePath", "TEXT", false, 0, null, 1));
        _columnsPreloadProfilePath.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsPreloadProfilePath.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsPreloadProfilePath.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreloadProfilePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreloadProfilePath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreloadProfilePath = new TableInfo("PreloadProfilePath", _columnsPreloadProfilePath, _foreignKeysPreloadProfilePath, _indicesPreloadProfilePath);
        final TableInfo _existingPreloadProfilePath = TableInfo.read(_db, "PreloadProfilePath");
        if (! _infoPreloadProfilePath.equals(_existingPreloadProfilePath)) {
          return new RoomOpenHelper.ValidationResult(false, "PreloadProfilePath(com.galviza.recommend.preloading.dao.PreloadProfilePath).\n"
                  + " Expected:\n" + _infoPreloadProfilePath + "\n"
                  + " Found:\n" + _existingPreloadProfilePath);
        }
        // The history table is checked only if the path table passed, so the first mismatch found
        // is the one reported.
        final HashMap<String, TableInfo.Column> _columnsPreloadProfileHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsPreloadProfileHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPreloadProfileHistory.put("creationId", new TableInfo.Column("creationId", "TEXT", false, 0, null, 1));
        _columnsPreloadProfileHistory.put("creationType", new TableInfo.Column("creationType", "INTEGER", true, 0, null, 1));
        _columnsPreloadProfileHistory.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsPreloadProfileHistory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsPreloadProfileHistory.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreloadProfileHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreloadProfileHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreloadProfileHistory = new TableInfo("PreloadProfileHistory", _columnsPreloadProfileHistory, _foreignKeysPreloadProfileHistory, _indicesPreloadProfileHistory);
        final TableInfo _existingPreloadProfileHistory = TableInfo.read(_db, "PreloadProfileHistory");
        if (! _infoPreloadProfileHistory.equals(_existingPreloadProfileHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "PreloadProfileHistory(com.galviza.recommend.preloading.dao.PreloadProfileHistory).\n"
                  + " Expected:\n" + _infoPreloadProfileHistory + "\n"
                  + " Found:\n" + _existingPreloadProfileHistory);
        }
        // Both tables matched, so opening continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "abaaa45a62b80f6ec47f7bba65f420ce", "1eb1295ff4e882bbc8095e945fa8cb27");
    // Builds the helper from the configuration's context and file name, with the RoomOpenHelper as
    // its callback so the create, open and validation hooks above run.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are watched for changes; the empty maps mean there are no shadow tables or views
    // to track.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PreloadProfilePath","PreloadProfileHistory");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, even though the builder allows main-thread queries
    // elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes share one transaction, so the two tables are emptied together or not at all.
      _db.execSQL("DELETE FROM `PreloadProfilePath`");
      _db.execSQL("DELETE FROM `PreloadProfileHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the commit, a full WAL checkpoint and a VACUUM reclaim file space. VACUUM is skipped
      // while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes it declares it needs.
    _typeConvertersMap.put(IPreloadProfilePathDao.class, IPreloadProfilePathDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IPreloadProfileHistoryDao.class, IPreloadProfileHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public IPreloadProfilePathDao preloadProfilePathDao() {
    // Double-checked lazy creation: the unsynchronized read serves the common case, and the second
    // check inside synchronized(this) ensures only one instance is built per database when threads
    // race.
    if (_iPreloadProfilePathDao != null) {
      return _iPreloadProfilePathDao;
    } else {
      synchronized(this) {
        if(_iPreloadProfilePathDao == null) {
          _iPreloadProfilePathDao = new IPreloadProfilePathDao_Impl(this);
        }
        return _iPreloadProfilePathDao;
      }
    }
  }

  @Override
  public IPreloadProfileHistoryDao preloadProfileHistoryDao() {
    // Same lazy, single-instance pattern as preloadProfilePathDao.
    if (_iPreloadProfileHistoryDao != null) {
      return _iPreloadProfileHistoryDao;
    } else {
      synchronized(this) {
        if(_iPreloadProfileHistoryDao == null) {
          _iPreloadProfileHistoryDao = new IPreloadProfileHistoryDao_Impl(this);
        }
        return _iPreloadProfileHistoryDao;
      }
    }
  }
}

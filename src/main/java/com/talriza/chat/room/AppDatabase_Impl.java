/*
 * Room's concrete AppDatabase: it builds the SQLite open helper whose delegate creates, drops and
 * checks the schema, plus the invalidation tracker, table clearing and lazily made DAOs. The
 * schema at version 1 has one table, `domain`; the record, cache and video-like DAOs add no
 * tables. When a database opens, onOpen stores it and starts the invalidation tracker before any
 * user callback runs. A schema that does not match is reported from onValidateSchema as a failed
 * ValidationResult, with the expected and found table descriptions.
 */
package com.talriza.chat.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talriza.chat.net.dns.database.IDomainEntityDao;
import com.talriza.chat.net.dns.database.IDomainEntityDao_Impl;
import com.talriza.chat.room.cache.CacheDao;
import com.talriza.chat.room.cache.CacheDao_Impl;
import com.talriza.chat.room.record.RecordDao;
import com.talriza.chat.room.record.RecordDao_Impl;
import com.talriza.chat.room.video.VideoLikeDao;
import com.talriza.chat.room.video.VideoLikeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Every DAO field is volatile so that the double-checked creation in its accessor publishes a
  // fully built instance to other threads.
  private volatile RecordDao _recordDao;

  private volatile CacheDao _cacheDao;

  private volatile IDomainEntityDao _iDomainEntityDao;

  private volatile VideoLikeDao _videoLikeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version, which the open helper compares with the
    // file's version to choose between creating and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `domain` (`id` INTEGER NOT NULL, `domain` TEXT, `ipList` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps the schema's identity hash, which the open helper checks against
        // the hash passed below to catch a schema change made without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1c3b1e0a6f4e2d9c7b8a6f5e4d3c2b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `domain` exists to drop. Registered callbacks then hear of the destructive
        // migration with the emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `domain`");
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
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, since both may use the open database.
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
        // Before a migration, Room's full-text sync triggers are dropped through DBUtil.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Describes the expected `domain` table and compares it with TableInfo.read of the file:
      // equal descriptions pass, and any other outcome fails with both printed.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDomain = new HashMap<String, TableInfo.Column>(3);
        // id is declared as INTEGER, NOT NULL and the first primary-key column. domain and ipList
        // are nullable TEXT with no default, and the table has no foreign keys or indices.
        _columnsDomain.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDomain.put("domain", new TableInfo.Column("domain", "TEXT", false, 0, null, 1));
        _columnsDomain.put("ipList", new TableInfo.Column("ipList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDomain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDomain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDomain = new TableInfo("domain", _columnsDomain, _foreignKeysDomain, _indicesDomain);
        final TableInfo _existingDomain = TableInfo.read(_db, "domain");
        if (! _infoDomain.equals(_existingDomain)) {
          return new RoomOpenHelper.ValidationResult(false, "domain(com.talriza.chat.net.dns.database.DomainEntity).\n"
                  + " Expected:\n" + _infoDomain + "\n"
                  + " Found:\n" + _existingDomain);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d1c3b1e0a6f4e2d9c7b8a6f5e4d3c2b", "0b7e2f8c1d3a4e5f6a7b8c9d0e1f2a3b");
    // The open helper gets the configured database name and this callback; config's factory
    // decides which SupportSQLiteOpenHelper implementation is built.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no full-text shadow tables and no views, both maps are empty and only `domain` is
    // observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "domain");
  }

  @Override
  public void clearAllTables() {
    // The delete must not run on the main thread and runs in one transaction. Afterwards a full
    // WAL checkpoint and, outside any enclosing transaction, a VACUUM give the freed space back to
    // the file, because VACUUM cannot run inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `domain`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This step sits in finally, so the checkpoint runs even when the delete threw.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports the type converters it needs; all four shown return empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordDao.class, RecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IDomainEntityDao.class, IDomainEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoLikeDao.class, VideoLikeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked creation: once built, the DAO is returned without locking. The locked re-check
  // makes two racing threads share one instance instead of each making its own.
  @Override
  public RecordDao recordDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDao_Impl(this);
        }
        return _recordDao;
      }
    }
  }

  // Same double-checked creation as recordDao, on the same lock.
  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public IDomainEntityDao domainEntityDao() {
    if (_iDomainEntityDao != null) {
      return _iDomainEntityDao;
    } else {
      synchronized(this) {
        if(_iDomainEntityDao == null) {
          _iDomainEntityDao = new IDomainEntityDao_Impl(this);
        }
        return _iDomainEntityDao;
      }
    }
  }

  @Override
  public VideoLikeDao videoLikeDao() {
    if (_videoLikeDao != null) {
      return _videoLikeDao;
    } else {
      synchronized(this) {
        if(_videoLikeDao == null) {
          _videoLikeDao = new VideoLikeDao_Impl(this);
        }
        return _videoLikeDao;
      }
    }
  }
}

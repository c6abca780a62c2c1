package com.lannetro.downloadstatus.simple.room;

import androidx.room.d0;
import androidx.room.f1.g_2;
import androidx.room.l0;
import androidx.room.w0;

import com.lannetro.downloadstatus.simple.dao.IStatusDoudiDao;
import com.lannetro.downloadstatus.simple.dao.IStatusDoudiDao_Impl;
import com.lannetro.downloadstatus.simple.dao.IStatusFriendDao;
import com.lannetro.downloadstatus.simple.dao.IStatusFriendDao_Impl;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao_Impl;
import com.lannetro.downloadstatus.simple.dao.IStatusOpenedDao;
import com.lannetro.downloadstatus.simple.dao.IStatusOpenedDao_Impl;
import com.lannetro.downloadstatus.simple.dao.IStatusUsedDao;
import com.lannetro.downloadstatus.simple.dao.IStatusUsedDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StatusHistoryAppDatabase_Impl extends StatusHistoryAppDatabase {
    /**
     * volatile is required by the double-checked locking in the getters below. Without it, another
     * thread could see a DAO reference before construction has finished.
     */
    private volatile IStatusHistoryDao _iStatusHistoryDao;

    private volatile IStatusFriendDao _iStatusFriendDao;

    private volatile IStatusUsedDao _iStatusUsedDao;

    private volatile IStatusOpenedDao _iStatusOpenedDao;

    private volatile IStatusDoudiDao _iStatusDoudiDao;

    @Override
    protected l0 createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These five table names must stay in step with the tables created in createAllTables and
        // cleared in clearAllTables. A table left out here is not watched.
        return new l0(this, _shadowTablesMap, _viewTables, "StatusHistory","FriendEntity","StatusUsed","StatusOpened","StatusDoudi");
    }

    @Override
    public void clearAllTables() {
        // Clearing blocks on disk I/O, so a call from the main thread is rejected before any table
        // is touched.
        super.assertNotMainThread();
        final c.v.a.b_2 _db = super.getOpenHelper().j();
        try {
            // All five deletes share one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls them all back. No table
            // is left half-cleared.
            super.beginTransaction();
            // DELETE keeps the AUTOINCREMENT counters, so ids keep rising after a clear. If the
            // last id was 57, the next insert still gets 58.
            _db.s("DELETE FROM `StatusHistory`");
            _db.s("DELETE FROM `FriendEntity`");
            _db.s("DELETE FROM `StatusUsed`");
            _db.s("DELETE FROM `StatusOpened`");
            _db.s("DELETE FROM `StatusDoudi`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when the deletes failed. The cursor is closed at once because only the
            // checkpoint's side effect is wanted: copying the write-ahead log into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so this must stay after
            // endTransaction.
            if (!_db.s0()) {
                _db.s("VACUUM");
            }
        }
    }

    @Override
    protected c.v.a.c_2 createOpenHelper(d0 configuration) {
        // The first string passed after this callback must equal the identity hash written into
        // room_master_table by createAllTables.
        final w0 _openCallback = new w0(configuration, new w0.a_2(2) {
            @Override
            public void createAllTables(c.v.a.b_2 _db) {
                // Every CREATE statement must match the column maps in onValidateSchema exactly:
                // name, type and NOT NULL. A mismatch fails validation when the file is opened.
                // AUTOINCREMENT stops SQLite from reusing ids of deleted rows.
                _db.s("CREATE TABLE IF NOT EXISTS `StatusHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `md5` TEXT, `original_url` TEXT, `source_path` TEXT, `local_path` TEXT, `file_size` INTEGER NOT NULL, `icon_path` TEXT, `source_type` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `mime_type` TEXT, `user_avatar` TEXT, `user_name` TEXT, `create_time` INTEGER NOT NULL, `c_time` INTEGER NOT NULL, `photo_group` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL)");
                _db.s("CREATE TABLE IF NOT EXISTS `FriendEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_pk` TEXT, `avatar_url` TEXT, `status_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `c_time` INTEGER NOT NULL, `show` INTEGER NOT NULL, `seen` INTEGER NOT NULL)");
                _db.s("CREATE TABLE IF NOT EXISTS `StatusUsed` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `use_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `last_use_time` INTEGER NOT NULL, `last_use_date` INTEGER NOT NULL)");
                _db.s("CREATE TABLE IF NOT EXISTS `StatusOpened` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `open_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `last_open_time` INTEGER NOT NULL, `last_open_date` INTEGER NOT NULL)");
                _db.s("CREATE TABLE IF NOT EXISTS `StatusDoudi` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_type` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `show_date` INTEGER NOT NULL, `click_time` INTEGER NOT NULL)");
                // room_master_table holds a single row under a fixed id. INSERT OR REPLACE
                // overwrites it instead of adding a second one.
                _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fefefc10c5dfe203add88b2834efdf99')");
            }

            @Override
            public void dropAllTables(c.v.a.b_2 _db) {
                // IF EXISTS lets this run when some tables are already missing. The
                // destructive-migration callbacks run only after all five drops.
                _db.s("DROP TABLE IF EXISTS `StatusHistory`");
                _db.s("DROP TABLE IF EXISTS `FriendEntity`");
                _db.s("DROP TABLE IF EXISTS `StatusUsed`");
                _db.s("DROP TABLE IF EXISTS `StatusOpened`");
                _db.s("DROP TABLE IF EXISTS `StatusDoudi`");
                // mCallbacks is null when none were registered, hence the check before each loop.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(c.v.a.b_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(c.v.a.b_2 _db) {
                // mDatabase is set first so the tracker setup and onOpen callbacks that follow can
                // already reach the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(c.v.a.b_2 _db) {
                androidx.room.f1.c_2.b(_db);
            }

            @Override
            protected w0.b_2 onValidateSchema(c.v.a.b_2 _db) {
                // The initial capacity matches the 19 columns. The third argument is true exactly
                // for the columns declared NOT NULL above, and the fourth is 1 only for the
                // primary key.
                final HashMap<String, g_2.a_2> _columnsStatusHistory = new HashMap<String, g_2.a_2>(19);
                _columnsStatusHistory.put("id", new g_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsStatusHistory.put("md5", new g_2.a_2("md5", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("original_url", new g_2.a_2("original_url", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("source_path", new g_2.a_2("source_path", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("local_path", new g_2.a_2("local_path", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("file_size", new g_2.a_2("file_size", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("icon_path", new g_2.a_2("icon_path", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("source_type", new g_2.a_2("source_type", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("media_type", new g_2.a_2("media_type", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("mime_type", new g_2.a_2("mime_type", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("user_avatar", new g_2.a_2("user_avatar", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("user_name", new g_2.a_2("user_name", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("create_time", new g_2.a_2("create_time", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("c_time", new g_2.a_2("c_time", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("photo_group", new g_2.a_2("photo_group", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("height", new g_2.a_2("height", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("width", new g_2.a_2("width", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("duration", new g_2.a_2("duration", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("downloadStatus", new g_2.a_2("downloadStatus", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysStatusHistory = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesStatusHistory = new HashSet<g_2.d_2>(0);
                final g_2 _infoStatusHistory = new g_2("StatusHistory", _columnsStatusHistory, _foreignKeysStatusHistory, _indicesStatusHistory);
                final g_2 _existingStatusHistory = g_2.a(_db, "StatusHistory");
                // The check stops at the first table that differs from the live schema, so the
                // message names only that table, with expected and found layouts.
                if (!_infoStatusHistory.equals(_existingStatusHistory)) {
                    return new w0.b_2(false, "StatusHistory(com.lannetro.downloadstatus.simple.dao.StatusHistory).\n"
                            + " Expected:\n" + _infoStatusHistory + "\n"
                            + " Found:\n" + _existingStatusHistory);
                }
                final HashMap<String, g_2.a_2> _columnsFriendEntity = new HashMap<String, g_2.a_2>(8);
                _columnsFriendEntity.put("id", new g_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsFriendEntity.put("user_pk", new g_2.a_2("user_pk", "TEXT", false, 0, null, 1));
                _columnsFriendEntity.put("avatar_url", new g_2.a_2("avatar_url", "TEXT", false, 0, null, 1));
                _columnsFriendEntity.put("status_count", new g_2.a_2("status_count", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("app_type", new g_2.a_2("app_type", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("c_time", new g_2.a_2("c_time", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("show", new g_2.a_2("show", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("seen", new g_2.a_2("seen", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysFriendEntity = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesFriendEntity = new HashSet<g_2.d_2>(0);
                final g_2 _infoFriendEntity = new g_2("FriendEntity", _columnsFriendEntity, _foreignKeysFriendEntity, _indicesFriendEntity);
                final g_2 _existingFriendEntity = g_2.a(_db, "FriendEntity");
                if (!_infoFriendEntity.equals(_existingFriendEntity)) {
                    return new w0.b_2(false, "FriendEntity(com.lannetro.downloadstatus.simple.dao.FriendEntity).\n"
                            + " Expected:\n" + _infoFriendEntity + "\n"
                            + " Found:\n" + _existingFriendEntity);
                }
                final HashMap<String, g_2.a_2> _columnsStatusUsed = new HashMap<String, g_2.a_2>(5);
                _columnsStatusUsed.put("_id", new g_2.a_2("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusUsed.put("use_count", new g_2.a_2("use_count", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("app_type", new g_2.a_2("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("last_use_time", new g_2.a_2("last_use_time", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("last_use_date", new g_2.a_2("last_use_date", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysStatusUsed = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesStatusUsed = new HashSet<g_2.d_2>(0);
                final g_2 _infoStatusUsed = new g_2("StatusUsed", _columnsStatusUsed, _foreignKeysStatusUsed, _indicesStatusUsed);
                final g_2 _existingStatusUsed = g_2.a(_db, "StatusUsed");
                if (!_infoStatusUsed.equals(_existingStatusUsed)) {
                    return new w0.b_2(false, "StatusUsed(com.lannetro.downloadstatus.simple.dao.StatusUsed).\n"
                            + " Expected:\n" + _infoStatusUsed + "\n"
                            + " Found:\n" + _existingStatusUsed);
                }
                final HashMap<String, g_2.a_2> _columnsStatusOpened = new HashMap<String, g_2.a_2>(5);
                _columnsStatusOpened.put("_id", new g_2.a_2("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusOpened.put("open_count", new g_2.a_2("open_count", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("app_type", new g_2.a_2("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("last_open_time", new g_2.a_2("last_open_time", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("last_open_date", new g_2.a_2("last_open_date", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysStatusOpened = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesStatusOpened = new HashSet<g_2.d_2>(0);
                final g_2 _infoStatusOpened = new g_2("StatusOpened", _columnsStatusOpened, _foreignKeysStatusOpened, _indicesStatusOpened);
                final g_2 _existingStatusOpened = g_2.a(_db, "StatusOpened");
                if (!_infoStatusOpened.equals(_existingStatusOpened)) {
                    return new w0.b_2(false, "StatusOpened(com.lannetro.downloadstatus.simple.dao.StatusOpened).\n"
                            + " Expected:\n" + _infoStatusOpened + "\n"
                            + " Found:\n" + _existingStatusOpened);
                }
                final HashMap<String, g_2.a_2> _columnsStatusDoudi = new HashMap<String, g_2.a_2>(5);
                _columnsStatusDoudi.put("_id", new g_2.a_2("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusDoudi.put("app_type", new g_2.a_2("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("show_time", new g_2.a_2("show_time", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("show_date", new g_2.a_2("show_date", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("click_time", new g_2.a_2("click_time", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b_2> _foreignKeysStatusDoudi = new HashSet<g_2.b_2>(0);
                final HashSet<g_2.d_2> _indicesStatusDoudi = new HashSet<g_2.d_2>(0);
                final g_2 _infoStatusDoudi = new g_2("StatusDoudi", _columnsStatusDoudi, _foreignKeysStatusDoudi, _indicesStatusDoudi);
                final g_2 _existingStatusDoudi = g_2.a(_db, "StatusDoudi");
                if (!_infoStatusDoudi.equals(_existingStatusDoudi)) {
                    return new w0.b_2(false, "StatusDoudi(com.lannetro.downloadstatus.simple.dao.StatusDoudi).\n"
                            + " Expected:\n" + _infoStatusDoudi + "\n"
                            + " Found:\n" + _existingStatusDoudi);
                }
                // Reached only when all five tables match their expected layouts.
                return new w0.b_2(true, null);
            }

            @Override
            public void onPostMigrate(c.v.a.b_2 _db) {
            }
        }, "fefefc10c5dfe203add88b2834efdf99", "90a6e7bd229013102c32b6860554c46c");
        // The open callback is attached here, so schema creation, validation and migration hooks
        // only run through the helper built from this configuration.
        final c.v.a.c_2.b_2 _sqliteConfig = c.v.a.c_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
        final c.v.a.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public IStatusHistoryDao getHistoryDao() {
        // Fast path without locking once the DAO exists. The second null check inside the lock
        // stops two threads from each creating one.
        if (_iStatusHistoryDao != null) {
            return _iStatusHistoryDao;
        } else {
            synchronized(this) {
                if(_iStatusHistoryDao == null) {
                    _iStatusHistoryDao = new IStatusHistoryDao_Impl(this);
                }
                return _iStatusHistoryDao;
            }
        }
    }

    @Override
    public IStatusFriendDao getFriendDao() {
        if (_iStatusFriendDao != null) {
            return _iStatusFriendDao;
        } else {
            synchronized(this) {
                if(_iStatusFriendDao == null) {
                    _iStatusFriendDao = new IStatusFriendDao_Impl(this);
                }
                return _iStatusFriendDao;
            }
        }
    }

    @Override
    public IStatusUsedDao getUsedDao() {
        if (_iStatusUsedDao != null) {
            return _iStatusUsedDao;
        } else {
            synchronized(this) {
                if(_iStatusUsedDao == null) {
                    _iStatusUsedDao = new IStatusUsedDao_Impl(this);
                }
                return _iStatusUsedDao;
            }
        }
    }

    @Override
    public IStatusOpenedDao getOpenedDao() {
        if (_iStatusOpenedDao != null) {
            return _iStatusOpenedDao;
        } else {
            synchronized(this) {
                if(_iStatusOpenedDao == null) {
                    _iStatusOpenedDao = new IStatusOpenedDao_Impl(this);
                }
                return _iStatusOpenedDao;
            }
        }
    }

    @Override
    public IStatusDoudiDao getDoudiDao() {
        if (_iStatusDoudiDao != null) {
            return _iStatusDoudiDao;
        } else {
            synchronized(this) {
                if(_iStatusDoudiDao == null) {
                    _iStatusDoudiDao = new IStatusDoudiDao_Impl(this);
                }
                return _iStatusDoudiDao;
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface. Each entry lists the converter classes that DAO needs. A DAO
        // missing from this map has its converters left unchecked.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(IStatusHistoryDao.class, IStatusHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusFriendDao.class, IStatusFriendDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusUsedDao.class, IStatusUsedDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusOpenedDao.class, IStatusOpenedDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusDoudiDao.class, IStatusDoudiDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}

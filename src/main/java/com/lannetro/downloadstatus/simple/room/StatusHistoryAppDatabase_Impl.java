/*
 * Concrete Room database behind StatusHistoryAppDatabase, holding five tables: StatusHistory,
 * FriendEntity, StatusUsed, StatusOpened and StatusDoudi. createOpenHelper wires in a
 * RoomOpenHelper delegate that creates, drops and validates this schema at version 2 and passes
 * lifecycle events on to registered callbacks. On open, the delegate stores the database and
 * starts the invalidation tracker that createInvalidationTracker built over the same five table
 * names. The DAO getters build each DAO lazily, once per database instance, and clearAllTables
 * empties every table in one transaction. createAllTables and onValidateSchema describe the same
 * columns; if they disagree, a freshly created database fails validation when it opens.
 */
package com.lannetro.downloadstatus.simple.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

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
     * Lazily built DAO caches, one per DAO type. volatile makes a reference written inside a
     * synchronized getter visible to threads that read it on the unsynchronized fast path.
     */
    private volatile IStatusHistoryDao _iStatusHistoryDao;

    private volatile IStatusFriendDao _iStatusFriendDao;

    private volatile IStatusUsedDao _iStatusUsedDao;

    private volatile IStatusOpenedDao _iStatusOpenedDao;

    private volatile IStatusDoudiDao _iStatusDoudiDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches
        // only the five real table names and notifies observers of queries on a table whenever a
        // write touches it.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StatusHistory","FriendEntity","StatusUsed","StatusOpened","StatusDoudi");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries,
        // since the deletes below can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five DELETEs share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the batch back, so a
            // failure leaves no table partly cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StatusHistory`");
            _db.execSQL("DELETE FROM `FriendEntity`");
            _db.execSQL("DELETE FROM `StatusUsed`");
            _db.execSQL("DELETE FROM `StatusOpened`");
            _db.execSQL("DELETE FROM `StatusDoudi`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is always closed. As a result, the
            // checkpoint and VACUUM below also run after a failed DELETE.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead-log pages back into the main file so the VACUUM
            // that follows can shrink it. The cursor is closed at once because only the side
            // effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer transaction that endTransaction did not close.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares version 2 with the file's stored version to choose between
        // create, migrate and plain open. The two strings after the delegate are the identity hash
        // and legacy hash that it checks against room_master_table. The first must equal the value
        // inserted in createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is an auto-incremented integer key. Every other INTEGER column is NOT NULL,
                // while every TEXT column accepts null; onValidateSchema expects exactly these
                // types and constraints.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `md5` TEXT, `original_url` TEXT, `source_path` TEXT, `local_path` TEXT, `file_size` INTEGER NOT NULL, `icon_path` TEXT, `source_type` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `mime_type` TEXT, `user_avatar` TEXT, `user_name` TEXT, `create_time` INTEGER NOT NULL, `c_time` INTEGER NOT NULL, `photo_group` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FriendEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_pk` TEXT, `avatar_url` TEXT, `status_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `c_time` INTEGER NOT NULL, `show` INTEGER NOT NULL, `seen` INTEGER NOT NULL)");
                // StatusUsed, StatusOpened and StatusDoudi key on _id rather than id, and every
                // other column in them is a NOT NULL integer that includes app_type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusUsed` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `use_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `last_use_time` INTEGER NOT NULL, `last_use_date` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusOpened` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `open_count` INTEGER NOT NULL, `app_type` INTEGER NOT NULL, `last_open_time` INTEGER NOT NULL, `last_open_date` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusDoudi` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_type` INTEGER NOT NULL, `show_time` INTEGER NOT NULL, `show_date` INTEGER NOT NULL, `click_time` INTEGER NOT NULL)");
                // On later opens RoomOpenHelper reads identity_hash back from this table and
                // refuses the file unless it matches one of the two hashes passed below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps exactly one row, so running creation again
                // overwrites the hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fefefc10c5dfe203add88b2834efdf99')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drop order is free because no table declares foreign keys. Callbacks hear about
                // the destructive migration only after every table is gone.
                _db.execSQL("DROP TABLE IF EXISTS `StatusHistory`");
                _db.execSQL("DROP TABLE IF EXISTS `FriendEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `StatusUsed`");
                _db.execSQL("DROP TABLE IF EXISTS `StatusOpened`");
                _db.execSQL("DROP TABLE IF EXISTS `StatusDoudi`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Passes creation to each registered callback in list order, after createAllTables
                // has built the tables; the loop is skipped when mCallbacks is null.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before any user callback runs, so
                // a callback that queries or observes tables already has a working database and
                // tracker.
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
                // Removes FTS content-sync triggers before a migration; this schema has no FTS
                // tables, so there are none to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table's expected TableInfo is compared in turn with TableInfo.read on the
                // live file. The first mismatch returns a failed result whose message prints
                // Expected and Found, so one open reports at most one table. The Column arguments
                // are name, SQL type, notNull, primary-key position (1 for the key, 0 otherwise),
                // default value and a created-from marker. For example, a StatusHistory without
                // downloadStatus reads back 18 columns instead of 19, equality fails, and no later
                // table is checked.
                final HashMap<String, TableInfo.Column> _columnsStatusHistory = new HashMap<String, TableInfo.Column>(19);
                _columnsStatusHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsStatusHistory.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("original_url", new TableInfo.Column("original_url", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("source_path", new TableInfo.Column("source_path", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0, null, 1));
                // notNull true mirrors the NOT NULL on file_size in createAllTables; changing one
                // without the other makes a fresh database fail here.
                _columnsStatusHistory.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("source_type", new TableInfo.Column("source_type", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("c_time", new TableInfo.Column("c_time", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("photo_group", new TableInfo.Column("photo_group", "TEXT", false, 0, null, 1));
                _columnsStatusHistory.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsStatusHistory.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
                // Empty foreign-key and index sets require the live table to have none either, so
                // an index added only in SQL would break equality.
                final HashSet<TableInfo.ForeignKey> _foreignKeysStatusHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStatusHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStatusHistory = new TableInfo("StatusHistory", _columnsStatusHistory, _foreignKeysStatusHistory, _indicesStatusHistory);
                final TableInfo _existingStatusHistory = TableInfo.read(_db, "StatusHistory");
                // TableInfo.equals compares the name, columns, foreign keys and indices. A table
                // missing from the file reads back with no columns and fails here as well.
                if (!_infoStatusHistory.equals(_existingStatusHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "StatusHistory(com.lannetro.downloadstatus.simple.dao.StatusHistory).\n"
                            + " Expected:\n" + _infoStatusHistory + "\n"
                            + " Found:\n" + _existingStatusHistory);
                }
                // FriendEntity has eight columns with id as key, and only user_pk and avatar_url
                // may be null.
                final HashMap<String, TableInfo.Column> _columnsFriendEntity = new HashMap<String, TableInfo.Column>(8);
                _columnsFriendEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsFriendEntity.put("user_pk", new TableInfo.Column("user_pk", "TEXT", false, 0, null, 1));
                _columnsFriendEntity.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
                _columnsFriendEntity.put("status_count", new TableInfo.Column("status_count", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("c_time", new TableInfo.Column("c_time", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
                _columnsFriendEntity.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFriendEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFriendEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFriendEntity = new TableInfo("FriendEntity", _columnsFriendEntity, _foreignKeysFriendEntity, _indicesFriendEntity);
                final TableInfo _existingFriendEntity = TableInfo.read(_db, "FriendEntity");
                if (!_infoFriendEntity.equals(_existingFriendEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "FriendEntity(com.lannetro.downloadstatus.simple.dao.FriendEntity).\n"
                            + " Expected:\n" + _infoFriendEntity + "\n"
                            + " Found:\n" + _existingFriendEntity);
                }
                // StatusUsed, like the two tables checked after it, keys on _id and requires every
                // other column to be non-null, matching its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsStatusUsed = new HashMap<String, TableInfo.Column>(5);
                _columnsStatusUsed.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusUsed.put("use_count", new TableInfo.Column("use_count", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("last_use_time", new TableInfo.Column("last_use_time", "INTEGER", true, 0, null, 1));
                _columnsStatusUsed.put("last_use_date", new TableInfo.Column("last_use_date", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStatusUsed = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStatusUsed = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStatusUsed = new TableInfo("StatusUsed", _columnsStatusUsed, _foreignKeysStatusUsed, _indicesStatusUsed);
                final TableInfo _existingStatusUsed = TableInfo.read(_db, "StatusUsed");
                if (!_infoStatusUsed.equals(_existingStatusUsed)) {
                    return new RoomOpenHelper.ValidationResult(false, "StatusUsed(com.lannetro.downloadstatus.simple.dao.StatusUsed).\n"
                            + " Expected:\n" + _infoStatusUsed + "\n"
                            + " Found:\n" + _existingStatusUsed);
                }
                final HashMap<String, TableInfo.Column> _columnsStatusOpened = new HashMap<String, TableInfo.Column>(5);
                _columnsStatusOpened.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusOpened.put("open_count", new TableInfo.Column("open_count", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("last_open_time", new TableInfo.Column("last_open_time", "INTEGER", true, 0, null, 1));
                _columnsStatusOpened.put("last_open_date", new TableInfo.Column("last_open_date", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStatusOpened = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStatusOpened = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStatusOpened = new TableInfo("StatusOpened", _columnsStatusOpened, _foreignKeysStatusOpened, _indicesStatusOpened);
                final TableInfo _existingStatusOpened = TableInfo.read(_db, "StatusOpened");
                if (!_infoStatusOpened.equals(_existingStatusOpened)) {
                    return new RoomOpenHelper.ValidationResult(false, "StatusOpened(com.lannetro.downloadstatus.simple.dao.StatusOpened).\n"
                            + " Expected:\n" + _infoStatusOpened + "\n"
                            + " Found:\n" + _existingStatusOpened);
                }
                final HashMap<String, TableInfo.Column> _columnsStatusDoudi = new HashMap<String, TableInfo.Column>(5);
                _columnsStatusDoudi.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                _columnsStatusDoudi.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("show_time", new TableInfo.Column("show_time", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("show_date", new TableInfo.Column("show_date", "INTEGER", true, 0, null, 1));
                _columnsStatusDoudi.put("click_time", new TableInfo.Column("click_time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStatusDoudi = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStatusDoudi = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStatusDoudi = new TableInfo("StatusDoudi", _columnsStatusDoudi, _foreignKeysStatusDoudi, _indicesStatusDoudi);
                final TableInfo _existingStatusDoudi = TableInfo.read(_db, "StatusDoudi");
                if (!_infoStatusDoudi.equals(_existingStatusDoudi)) {
                    return new RoomOpenHelper.ValidationResult(false, "StatusDoudi(com.lannetro.downloadstatus.simple.dao.StatusDoudi).\n"
                            + " Expected:\n" + _infoStatusDoudi + "\n"
                            + " Found:\n" + _existingStatusDoudi);
                }
                // Reached only after all five tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Left empty: with no FTS tables, there are no sync triggers to recreate after a
            // migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "fefefc10c5dfe203add88b2834efdf99", "90a6e7bd229013102c32b6860554c46c");
        // The helper gets the caller's context and file name and uses the RoomOpenHelper as its
        // callback. Create, upgrade, open and validation therefore all pass through the delegate
        // above, and a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory taken from DatabaseConfiguration decides which concrete SQLite helper is
        // built.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public IStatusHistoryDao getHistoryDao() {
        // Double-checked locking: the unsynchronized read serves the common case, and the second
        // null check under the lock stops two racing threads from each building an
        // IStatusHistoryDao_Impl. Every caller then shares the one DAO tied to this database.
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
        // Same double-checked pattern as getHistoryDao, yielding one IStatusFriendDao_Impl per
        // database.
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
        // Same double-checked pattern, yielding one IStatusUsedDao_Impl per database.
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
        // Same double-checked pattern, yielding one IStatusOpenedDao_Impl per database.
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
        // Same double-checked pattern, yielding one IStatusDoudiDao_Impl per database.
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
        // Room uses this map to check that the type converters each DAO reports as required were
        // supplied to the database.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(IStatusHistoryDao.class, IStatusHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusFriendDao.class, IStatusFriendDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusUsedDao.class, IStatusUsedDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusOpenedDao.class, IStatusOpenedDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(IStatusDoudiDao.class, IStatusDoudiDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}

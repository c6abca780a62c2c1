/*
 * Defines the Room database behind seven tables: app, device, geo, item, user, event and head. It
 * creates, drops, validates and empties those tables, and hands out one DAO object per table type.
 * createOpenHelper plugs a RoomOpenHelper delegate into the SQLite open helper taken from the
 * configuration, so table creation, destructive drops, opening and schema checks at version 2 all
 * pass through that delegate. The seven volatile DAO fields are shared between threads and each is
 * built at most once under the lock on this database object. clearAllTables must run off the main
 * thread; it deletes every row in one transaction, then checkpoints and compacts the file.
 */
package com.lannetro.statistics.db.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import statistics.log.db.room.dao.AppDao;
import statistics.log.db.room.dao.AppDao_Impl;
import statistics.log.db.room.dao.DeviceDao;
import statistics.log.db.room.dao.DeviceDao_Impl;
import statistics.log.db.room.dao.EventDao;
import statistics.log.db.room.dao.EventDao_Impl;
import statistics.log.db.room.dao.GeoDao;
import statistics.log.db.room.dao.GeoDao_Impl;
import statistics.log.db.room.dao.HeadDao;
import statistics.log.db.room.dao.HeadDao_Impl;
import statistics.log.db.room.dao.ItemDao;
import statistics.log.db.room.dao.ItemDao_Impl;
import statistics.log.db.room.dao.UserDao;
import statistics.log.db.room.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of LogDatabase. It supplies the seven DAO getters and the RoomDatabase hooks
 * for table creation, invalidation tracking and type converters.
 */
@SuppressWarnings("unchecked")
public final class LogDatabase_Impl extends LogDatabase {
    /**
     * Holds the AppDao returned by getEventDao, or null until the first call. Being volatile, a
     * thread that reads a non-null value also sees the fully constructed DAO, so the check outside
     * the lock is enough.
     */
    private volatile AppDao appDao;

    /**
     * Filled lazily by getUserInfoDao, following the same locking rule as appDao.
     */
    private volatile DeviceDao deviceDao;

    /**
     * Filled lazily by getItemDao.
     */
    private volatile GeoDao geoDao;

    /**
     * Filled lazily by getSessionDao.
     */
    private volatile ItemDao itemDao;

    /**
     * Filled lazily by getNetworkDao.
     */
    private volatile EventDao eventDao;

    /**
     * Filled lazily by getDeviceDao.
     */
    private volatile HeadDao headDao;

    /**
     * Filled lazily by getConfigDao.
     */
    private volatile UserDao userDao;

    /**
     * Returns the single AppDao bound to this database and builds it on first use with
     * double-checked locking. Every later call returns the same instance.
     */
    @Override
    public AppDao getEventDao() {
        // Fast path: once the field is set, callers skip the lock entirely.
        if (appDao != null) {
            return appDao;
        } else {
            synchronized(this) {
                // This check is repeated inside the lock because two threads can both see null
                // above. The first to enter builds the DAO; the second then finds it set and
                // returns it, so only one AppDao_Impl is ever created.
                if(appDao == null) {
                    appDao = new AppDao_Impl(this);
                }
                return appDao;
            }
        }
    }

    /**
     * Empties all seven tables but keeps their structure. Because the id columns use AUTOINCREMENT
     * and DELETE does not reset SQLite's sequence counter, a table whose last id was 50 hands out
     * 51 to its next insert.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
        // block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // Using the RoomDatabase transaction makes the seven deletes commit together. If any
        // execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls every
        // delete back.
        try {
            super.beginTransaction();
            // No table declares a foreign key, so the order of these deletes cannot break a
            // constraint.
            db.execSQL("DELETE FROM `app`");
            db.execSQL("DELETE FROM `device`");
            db.execSQL("DELETE FROM `geo`");
            db.execSQL("DELETE FROM `item`");
            db.execSQL("DELETE FROM `user`");
            db.execSQL("DELETE FROM `event`");
            db.execSQL("DELETE FROM `head`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failed delete, so the transaction is always closed before the
            // checkpoint and VACUUM are attempted.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main database file. The
            // returned cursor is never read and is closed at once so it does not leak.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction. VACUUM runs only when db.inTransaction()
            // returns false.
            if (!db.inTransaction()) {
                // Rebuilds the database file to give back the space freed by the deletes.
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Tells Room which tables to watch for changes so observers are notified after writes.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Left empty because there are no FTS shadow tables to map onto their content tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // Left empty because the schema defines no views that depend on tables.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These seven names must match the tables created in createAllTables. A table left out
        // here would be missing from the set passed to InvalidationTracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app", "device", "geo", "item", "user", "event", "head");
    }

    /**
     * Builds the SQLite open helper. The anonymous delegate passed to RoomOpenHelper holds the
     * schema logic for version 2, and the two strings after it are the identity hashes
     * RoomOpenHelper checks against room_master_table. The configuration's factory then turns the
     * name and callback into the concrete helper.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `appId` TEXT NOT NULL, `currentVersionName` TEXT, `firstVersionName` TEXT, `previousVersionName` TEXT, `currentInstallSource` TEXT, `firstInstallSource` TEXT, `previousInstallSource` TEXT, `platform` TEXT, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `category` TEXT, `brand` TEXT, `model` TEXT, `system` TEXT, `systemVersion` TEXT, `advertisingId` TEXT, `language` TEXT, `limitedAdTracking` INTEGER, `limitedNotifications` INTEGER, `limitedDropZone` INTEGER, `limitedStorage` INTEGER, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `geo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `ispCode` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `accountType` TEXT NOT NULL, `registrationType` TEXT NOT NULL, `visitorAccountAssociation` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                // headId is not declared as a foreign key, so SQLite does not check that it points
                // at an existing head row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `uploadState` INTEGER NOT NULL, `size` INTEGER NOT NULL, `headId` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `deviceId` TEXT, `sessionId` TEXT, `eventDate` INTEGER, `eventTimestamp` INTEGER, `eventPreviousTimestamp` INTEGER, `eventName` TEXT, `eventSource` TEXT NOT NULL, `eventAnchors` TEXT, `eventObjectId` TEXT, `eventParams` TEXT, `eventResultSet` TEXT, `eventReferrer` TEXT, `netType` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `head` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `userId` TEXT, `brand` TEXT, `model` TEXT, `osVersion` TEXT, `systemLanguage` TEXT, `platform` TEXT, `appVersion` TEXT, `channel` TEXT, `gaid` TEXT, `spcode` TEXT, `md5` TEXT)");
                // Room keeps its schema identity in this one-row table, always with id 42.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string must equal the first hash passed to RoomOpenHelper below; otherwise
                // the identity check on open fails. INSERT OR REPLACE overwrites the single row
                // rather than adding another.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f544b2045ae4702d863b2b17189db46')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `app`");
                db.execSQL("DROP TABLE IF EXISTS `device`");
                db.execSQL("DROP TABLE IF EXISTS `geo`");
                db.execSQL("DROP TABLE IF EXISTS `item`");
                db.execSQL("DROP TABLE IF EXISTS `user`");
                db.execSQL("DROP TABLE IF EXISTS `event`");
                db.execSQL("DROP TABLE IF EXISTS `head`");
                // mCallbacks is null when no callbacks were registered, so the loop is guarded.
                // Indexed iteration walks the list in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity equals the column count, 13 here, matching the thirteen
                // columns in the app CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsApp = new HashMap<String, TableInfo.Column>(13);
                // The arguments are column name, declared type, NOT NULL flag and primary-key
                // position. Only id carries position 1; every other column has 0 because none is
                // part of the key.
                _columnsApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsApp.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsApp.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsApp.put("appId", new TableInfo.Column("appId", "TEXT", true, 0, null, 1));
                _columnsApp.put("currentVersionName", new TableInfo.Column("currentVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("firstVersionName", new TableInfo.Column("firstVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("previousVersionName", new TableInfo.Column("previousVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("currentInstallSource", new TableInfo.Column("currentInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("firstInstallSource", new TableInfo.Column("firstInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("previousInstallSource", new TableInfo.Column("previousInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
                _columnsApp.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsApp.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApp = new TableInfo("app", _columnsApp, _foreignKeysApp, _indicesApp);
                final TableInfo _existingApp = TableInfo.read(db, "app");
                // Any difference in the column set, a type or a NOT NULL flag makes equals false.
                // For example, an app table whose appId allows nulls fails here.
                if (!_infoApp.equals(_existingApp)) {
                    // The message names the table and entity class and prints both layouts, so the
                    // first differing column can be read off directly.
                    return new RoomOpenHelper.ValidationResult(false, "app(com.lannetro.statistics.db.tables.App).\n"
                            + " Expected:\n" + _infoApp + "\n"
                            + " Found:\n" + _existingApp);
                }
                // Capacity 17 matches the seventeen device columns created in createAllTables.
                final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(17);
                _columnsDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsDevice.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
                _columnsDevice.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsDevice.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
                _columnsDevice.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
                _columnsDevice.put("system", new TableInfo.Column("system", "TEXT", false, 0, null, 1));
                _columnsDevice.put("systemVersion", new TableInfo.Column("systemVersion", "TEXT", false, 0, null, 1));
                _columnsDevice.put("advertisingId", new TableInfo.Column("advertisingId", "TEXT", false, 0, null, 1));
                _columnsDevice.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
                // The four limited flags are nullable INTEGER columns and must stay nullable here
                // to match the CREATE statement.
                _columnsDevice.put("limitedAdTracking", new TableInfo.Column("limitedAdTracking", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedNotifications", new TableInfo.Column("limitedNotifications", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedDropZone", new TableInfo.Column("limitedDropZone", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedStorage", new TableInfo.Column("limitedStorage", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final TableInfo _existingDevice = TableInfo.read(db, "device");
                if (!_infoDevice.equals(_existingDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "device(com.lannetro.statistics.db.tables.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n"
                            + " Found:\n" + _existingDevice);
                }
                // Six geo columns; ispCode is the only required text column.
                final HashMap<String, TableInfo.Column> _columnsGeo = new HashMap<String, TableInfo.Column>(6);
                _columnsGeo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsGeo.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsGeo.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsGeo.put("ispCode", new TableInfo.Column("ispCode", "TEXT", true, 0, null, 1));
                _columnsGeo.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsGeo.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGeo = new TableInfo("geo", _columnsGeo, _foreignKeysGeo, _indicesGeo);
                final TableInfo _existingGeo = TableInfo.read(db, "geo");
                if (!_infoGeo.equals(_existingGeo)) {
                    return new RoomOpenHelper.ValidationResult(false, "geo(com.lannetro.statistics.db.tables.Geo).\n"
                            + " Expected:\n" + _infoGeo + "\n"
                            + " Found:\n" + _existingGeo);
                }
                // Seven item columns; key and value are both NOT NULL, as in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(7);
                _columnsItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsItem.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsItem.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsItem.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
                _columnsItem.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                _columnsItem.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsItem.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoItem = new TableInfo("item", _columnsItem, _foreignKeysItem, _indicesItem);
                final TableInfo _existingItem = TableInfo.read(db, "item");
                if (!_infoItem.equals(_existingItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "item(com.lannetro.statistics.db.tables.Item).\n"
                            + " Expected:\n" + _infoItem + "\n"
                            + " Found:\n" + _existingItem);
                }
                // Nine user columns. The four text fields are all NOT NULL, unlike the mostly
                // nullable text in the other tables.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(9);
                _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsUser.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsUser.put("accountType", new TableInfo.Column("accountType", "TEXT", true, 0, null, 1));
                _columnsUser.put("registrationType", new TableInfo.Column("registrationType", "TEXT", true, 0, null, 1));
                _columnsUser.put("visitorAccountAssociation", new TableInfo.Column("visitorAccountAssociation", "TEXT", true, 0, null, 1));
                _columnsUser.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsUser.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(db, "user");
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "user(com.lannetro.statistics.db.tables.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                // Nineteen event columns. Apart from id, the order of puts carries no meaning
                // because TableInfo compares by column name.
                final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(19);
                _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsEvent.put("eventNum", new TableInfo.Column("eventNum", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("uploadState", new TableInfo.Column("uploadState", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("headId", new TableInfo.Column("headId", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventDate", new TableInfo.Column("eventDate", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventTimestamp", new TableInfo.Column("eventTimestamp", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventPreviousTimestamp", new TableInfo.Column("eventPreviousTimestamp", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
                // eventSource is the only event text column marked NOT NULL; changing its flag
                // here without changing the table would fail validation.
                _columnsEvent.put("eventSource", new TableInfo.Column("eventSource", "TEXT", true, 0, null, 1));
                _columnsEvent.put("eventAnchors", new TableInfo.Column("eventAnchors", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventObjectId", new TableInfo.Column("eventObjectId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventParams", new TableInfo.Column("eventParams", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventResultSet", new TableInfo.Column("eventResultSet", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventReferrer", new TableInfo.Column("eventReferrer", "TEXT", false, 0, null, 1));
                _columnsEvent.put("netType", new TableInfo.Column("netType", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final TableInfo _existingEvent = TableInfo.read(db, "event");
                if (!_infoEvent.equals(_existingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "event(com.lannetro.statistics.db.tables.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
                // Thirteen head columns, all text except id, and none of them required.
                final HashMap<String, TableInfo.Column> _columnsHead = new HashMap<String, TableInfo.Column>(13);
                _columnsHead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHead.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                _columnsHead.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsHead.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
                _columnsHead.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
                _columnsHead.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, 1));
                _columnsHead.put("systemLanguage", new TableInfo.Column("systemLanguage", "TEXT", false, 0, null, 1));
                _columnsHead.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
                _columnsHead.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, 1));
                _columnsHead.put("channel", new TableInfo.Column("channel", "TEXT", false, 0, null, 1));
                _columnsHead.put("gaid", new TableInfo.Column("gaid", "TEXT", false, 0, null, 1));
                _columnsHead.put("spcode", new TableInfo.Column("spcode", "TEXT", false, 0, null, 1));
                _columnsHead.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHead = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHead = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHead = new TableInfo("head", _columnsHead, _foreignKeysHead, _indicesHead);
                final TableInfo _existingHead = TableInfo.read(db, "head");
                if (!_infoHead.equals(_existingHead)) {
                    return new RoomOpenHelper.ValidationResult(false, "head(com.lannetro.statistics.db.tables.Head).\n"
                            + " Expected:\n" + _infoHead + "\n"
                            + " Found:\n" + _existingHead);
                }
                // Reached only when all seven tables match, which lets the open continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "1f544b2045ae4702d863b2b17189db46", "18b3432703ddccdb8dd971edcc856200");
        // Copies the context and database name from Room's configuration and attaches the
        // RoomOpenHelper as the callback, so SQLite create, open and upgrade events reach the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
                .name(_configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public DeviceDao getUserInfoDao() {
        if (deviceDao != null) {
            return deviceDao;
        } else {
            synchronized(this) {
                if(deviceDao == null) {
                    deviceDao = new DeviceDao_Impl(this);
                }
                return deviceDao;
            }
        }
    }

    @Override
    public GeoDao getItemDao() {
        if (geoDao != null) {
            return geoDao;
        } else {
            synchronized(this) {
                if(geoDao == null) {
                    geoDao = new GeoDao_Impl(this);
                }
                return geoDao;
            }
        }
    }

    @Override
    public ItemDao getSessionDao() {
        if (itemDao != null) {
            return itemDao;
        } else {
            synchronized(this) {
                if(itemDao == null) {
                    itemDao = new ItemDao_Impl(this);
                }
                return itemDao;
            }
        }
    }

    @Override
    public UserDao getConfigDao() {
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    userDao = new UserDao_Impl(this);
                }
                return userDao;
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(GeoDao.class, GeoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(HeadDao.class, HeadDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public EventDao getNetworkDao() {
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized(this) {
                if(eventDao == null) {
                    eventDao = new EventDao_Impl(this);
                }
                return eventDao;
            }
        }
    }

    @Override
    public HeadDao getDeviceDao() {
        if (headDao != null) {
            return headDao;
        } else {
            synchronized(this) {
                if(headDao == null) {
                    headDao = new HeadDao_Impl(this);
                }
                return headDao;
            }
        }
    }
}

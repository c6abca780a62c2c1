package com.lannetro.statistics.db.helper;

import androidx.room.d0;
import androidx.room.l0;
import androidx.room.w0;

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
 * Room database backing seven tables (app, device, geo, item, user, event, head), each with one
 * cached DAO. The table list appears in four places that must stay in step: clearAllTables,
 * createInvalidationTracker, createAllTables/dropAllTables and onValidateSchema.
 */
@SuppressWarnings("unchecked")
public final class LogDatabase_Impl extends LogDatabase {
    /**
     * Each DAO field is volatile so that the unsynchronized null check in its getter never sees a
     * half-built instance published by another thread.
     */
    private volatile AppDao appDao;

    private volatile DeviceDao deviceDao;

    private volatile GeoDao geoDao;

    private volatile ItemDao itemDao;

    private volatile EventDao eventDao;

    private volatile HeadDao headDao;

    private volatile UserDao userDao;

    /**
     * Double-checked lazy creation. The first call builds one AppDao_Impl per database object
     * under the object's monitor, and later calls return it without locking.
     */
    @Override
    public AppDao getEventDao() {
        if (appDao != null) {
            return appDao;
        } else {
            synchronized(this) {
                // Checked again inside the lock because two threads can both pass the outer null
                // check, and only the first may create the instance.
                if(appDao == null) {
                    appDao = new AppDao_Impl(this);
                }
                return appDao;
            }
        }
    }

    /**
     * Empties every table but keeps the schema. It must not run on the main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        c.v.a.b_2 db = super.getOpenHelper().j();
        try {
            // All seven DELETEs share one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so no table is
            // left half-cleared.
            super.beginTransaction();
            // No table declares foreign keys, so the order of these DELETEs does not matter.
            // DELETE does not reset AUTOINCREMENT counters: if app held ids up to 500, the next
            // insert after clearing still gets 501.
            db.s("DELETE FROM `app`");
            db.s("DELETE FROM `device`");
            db.s("DELETE FROM `geo`");
            db.s("DELETE FROM `item`");
            db.s("DELETE FROM `user`");
            db.s("DELETE FROM `event`");
            db.s("DELETE FROM `head`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it happens even after a failed or rolled-back delete. A FULL
            // checkpoint copies the write-ahead log into the main file so VACUUM works on current
            // pages. The cursor is closed at once because its rows are not used.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside an open transaction. VACUUM runs only when db.s0()
            // returns false.
            if (!db.s0()) {
                db.s("VACUUM");
            }
        }
    }

    @Override
    protected l0 createInvalidationTracker() {
        // Both maps are empty because this schema has no shadow tables and no views.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These seven names must match the tables created in createAllTables. A table left out
        // here would be missing from the set passed to l0.
        return new l0(this, _shadowTablesMap, _viewTables, "app", "device", "geo", "item", "user", "event", "head");
    }

    @Override
    protected c.v.a.c_2 createOpenHelper(d0 _configuration) {
        // The first string argument after the callback must equal the identity_hash written into
        // room_master_table in createAllTables. Change both together or neither.
        final w0 _openCallback = new w0(_configuration, new w0.a_2(2) {
            @Override
            public void createAllTables(c.v.a.b_2 db) {
                // Every CREATE uses IF NOT EXISTS, so running this again on a database that
                // already has some tables only adds the missing ones.
                db.s("CREATE TABLE IF NOT EXISTS `app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `appId` TEXT NOT NULL, `currentVersionName` TEXT, `firstVersionName` TEXT, `previousVersionName` TEXT, `currentInstallSource` TEXT, `firstInstallSource` TEXT, `previousInstallSource` TEXT, `platform` TEXT, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.s("CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `category` TEXT, `brand` TEXT, `model` TEXT, `system` TEXT, `systemVersion` TEXT, `advertisingId` TEXT, `language` TEXT, `limitedAdTracking` INTEGER, `limitedNotifications` INTEGER, `limitedDropZone` INTEGER, `limitedStorage` INTEGER, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.s("CREATE TABLE IF NOT EXISTS `geo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `ispCode` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.s("CREATE TABLE IF NOT EXISTS `item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                db.s("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `updateTimestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `accountType` TEXT NOT NULL, `registrationType` TEXT NOT NULL, `visitorAccountAssociation` TEXT NOT NULL, `uploadState` INTEGER NOT NULL, `pid` INTEGER NOT NULL)");
                // headId is a plain NOT NULL integer. No foreign key ties it to head, so deleting
                // or dropping head rows leaves event rows untouched.
                db.s("CREATE TABLE IF NOT EXISTS `event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventNum` INTEGER, `uploadState` INTEGER NOT NULL, `size` INTEGER NOT NULL, `headId` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `deviceId` TEXT, `sessionId` TEXT, `eventDate` INTEGER, `eventTimestamp` INTEGER, `eventPreviousTimestamp` INTEGER, `eventName` TEXT, `eventSource` TEXT NOT NULL, `eventAnchors` TEXT, `eventObjectId` TEXT, `eventParams` TEXT, `eventResultSet` TEXT, `eventReferrer` TEXT, `netType` TEXT)");
                db.s("CREATE TABLE IF NOT EXISTS `head` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `userId` TEXT, `brand` TEXT, `model` TEXT, `osVersion` TEXT, `systemLanguage` TEXT, `platform` TEXT, `appVersion` TEXT, `channel` TEXT, `gaid` TEXT, `spcode` TEXT, `md5` TEXT)");
                // room_master_table is not among the seven entity tables. clearAllTables,
                // dropAllTables and the table list in createInvalidationTracker all leave it out.
                db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for id 42, so reopening or recreating never
                // adds a second hash row.
                db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f544b2045ae4702d863b2b17189db46')");
            }

            @Override
            public void dropAllTables(c.v.a.b_2 db) {
                // Drops only the seven entity tables, then notifies callbacks once per registered
                // callback, after all drops have finished.
                db.s("DROP TABLE IF EXISTS `app`");
                db.s("DROP TABLE IF EXISTS `device`");
                db.s("DROP TABLE IF EXISTS `geo`");
                db.s("DROP TABLE IF EXISTS `item`");
                db.s("DROP TABLE IF EXISTS `user`");
                db.s("DROP TABLE IF EXISTS `event`");
                db.s("DROP TABLE IF EXISTS `head`");
                // mCallbacks may be null when no callback was registered. In that case the
                // notification loop is skipped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(c.v.a.b_2 db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(c.v.a.b_2 db) {
                // mDatabase is set before the tracker setup and the callbacks, so both already see
                // the opened handle.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(c.v.a.b_2 db) {
                androidx.room.f1.c_2.b(db);
            }

            // Compares each table, in the same order as createAllTables, with what the open
            // database holds. It returns at the first mismatch, so later tables are not checked in
            // that run. The failure text names the table, its entity class, and both the expected
            // and found descriptions.
            @Override
            protected w0.b_2 onValidateSchema(c.v.a.b_2 db) {
                // The capacity equals the column count of the app CREATE statement: 13. Adding a
                // column means adding it here, in the CREATE and in the capacity.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsApp = new HashMap<String, androidx.room.f1.g_2.a_2>(13);
                _columnsApp.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsApp.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsApp.put("updateTimestamp", new androidx.room.f1.g_2.a_2("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsApp.put("appId", new androidx.room.f1.g_2.a_2("appId", "TEXT", true, 0, null, 1));
                _columnsApp.put("currentVersionName", new androidx.room.f1.g_2.a_2("currentVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("firstVersionName", new androidx.room.f1.g_2.a_2("firstVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("previousVersionName", new androidx.room.f1.g_2.a_2("previousVersionName", "TEXT", false, 0, null, 1));
                _columnsApp.put("currentInstallSource", new androidx.room.f1.g_2.a_2("currentInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("firstInstallSource", new androidx.room.f1.g_2.a_2("firstInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("previousInstallSource", new androidx.room.f1.g_2.a_2("previousInstallSource", "TEXT", false, 0, null, 1));
                _columnsApp.put("platform", new androidx.room.f1.g_2.a_2("platform", "TEXT", false, 0, null, 1));
                _columnsApp.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsApp.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                // Both sets are empty because app declares no foreign keys or indices. The same
                // holds for every table below.
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysApp = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesApp = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoApp = new androidx.room.f1.g_2("app", _columnsApp, _foreignKeysApp, _indicesApp);
                final androidx.room.f1.g_2 _existingApp = androidx.room.f1.g_2.a(db, "app");
                if (!_infoApp.equals(_existingApp)) {
                    return new w0.b_2(false, "app(com.lannetro.statistics.db.tables.App).\n"
                            + " Expected:\n" + _infoApp + "\n"
                            + " Found:\n" + _existingApp);
                }
                // 17 columns, matching the device CREATE statement.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsDevice = new HashMap<String, androidx.room.f1.g_2.a_2>(17);
                _columnsDevice.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsDevice.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("updateTimestamp", new androidx.room.f1.g_2.a_2("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("deviceId", new androidx.room.f1.g_2.a_2("deviceId", "TEXT", true, 0, null, 1));
                _columnsDevice.put("category", new androidx.room.f1.g_2.a_2("category", "TEXT", false, 0, null, 1));
                _columnsDevice.put("brand", new androidx.room.f1.g_2.a_2("brand", "TEXT", false, 0, null, 1));
                _columnsDevice.put("model", new androidx.room.f1.g_2.a_2("model", "TEXT", false, 0, null, 1));
                _columnsDevice.put("system", new androidx.room.f1.g_2.a_2("system", "TEXT", false, 0, null, 1));
                _columnsDevice.put("systemVersion", new androidx.room.f1.g_2.a_2("systemVersion", "TEXT", false, 0, null, 1));
                _columnsDevice.put("advertisingId", new androidx.room.f1.g_2.a_2("advertisingId", "TEXT", false, 0, null, 1));
                _columnsDevice.put("language", new androidx.room.f1.g_2.a_2("language", "TEXT", false, 0, null, 1));
                _columnsDevice.put("limitedAdTracking", new androidx.room.f1.g_2.a_2("limitedAdTracking", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedNotifications", new androidx.room.f1.g_2.a_2("limitedNotifications", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedDropZone", new androidx.room.f1.g_2.a_2("limitedDropZone", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("limitedStorage", new androidx.room.f1.g_2.a_2("limitedStorage", "INTEGER", false, 0, null, 1));
                _columnsDevice.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysDevice = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesDevice = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoDevice = new androidx.room.f1.g_2("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final androidx.room.f1.g_2 _existingDevice = androidx.room.f1.g_2.a(db, "device");
                if (!_infoDevice.equals(_existingDevice)) {
                    return new w0.b_2(false, "device(com.lannetro.statistics.db.tables.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n"
                            + " Found:\n" + _existingDevice);
                }
                // 6 columns, matching the geo CREATE statement.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsGeo = new HashMap<String, androidx.room.f1.g_2.a_2>(6);
                _columnsGeo.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsGeo.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsGeo.put("updateTimestamp", new androidx.room.f1.g_2.a_2("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsGeo.put("ispCode", new androidx.room.f1.g_2.a_2("ispCode", "TEXT", true, 0, null, 1));
                _columnsGeo.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsGeo.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysGeo = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesGeo = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoGeo = new androidx.room.f1.g_2("geo", _columnsGeo, _foreignKeysGeo, _indicesGeo);
                final androidx.room.f1.g_2 _existingGeo = androidx.room.f1.g_2.a(db, "geo");
                if (!_infoGeo.equals(_existingGeo)) {
                    return new w0.b_2(false, "geo(com.lannetro.statistics.db.tables.Geo).\n"
                            + " Expected:\n" + _infoGeo + "\n"
                            + " Found:\n" + _existingGeo);
                }
                // 7 columns, matching the item CREATE statement. key and value are both NOT NULL
                // there.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsItem = new HashMap<String, androidx.room.f1.g_2.a_2>(7);
                _columnsItem.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsItem.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsItem.put("updateTimestamp", new androidx.room.f1.g_2.a_2("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsItem.put("key", new androidx.room.f1.g_2.a_2("key", "TEXT", true, 0, null, 1));
                _columnsItem.put("value", new androidx.room.f1.g_2.a_2("value", "TEXT", true, 0, null, 1));
                _columnsItem.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsItem.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysItem = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesItem = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoItem = new androidx.room.f1.g_2("item", _columnsItem, _foreignKeysItem, _indicesItem);
                final androidx.room.f1.g_2 _existingItem = androidx.room.f1.g_2.a(db, "item");
                if (!_infoItem.equals(_existingItem)) {
                    return new w0.b_2(false, "item(com.lannetro.statistics.db.tables.Item).\n"
                            + " Expected:\n" + _infoItem + "\n"
                            + " Found:\n" + _existingItem);
                }
                // 9 columns, matching the user CREATE statement. All four user text columns are
                // NOT NULL.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsUser = new HashMap<String, androidx.room.f1.g_2.a_2>(9);
                _columnsUser.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsUser.put("updateTimestamp", new androidx.room.f1.g_2.a_2("updateTimestamp", "INTEGER", true, 0, null, 1));
                _columnsUser.put("userId", new androidx.room.f1.g_2.a_2("userId", "TEXT", true, 0, null, 1));
                _columnsUser.put("accountType", new androidx.room.f1.g_2.a_2("accountType", "TEXT", true, 0, null, 1));
                _columnsUser.put("registrationType", new androidx.room.f1.g_2.a_2("registrationType", "TEXT", true, 0, null, 1));
                _columnsUser.put("visitorAccountAssociation", new androidx.room.f1.g_2.a_2("visitorAccountAssociation", "TEXT", true, 0, null, 1));
                _columnsUser.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsUser.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysUser = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesUser = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoUser = new androidx.room.f1.g_2("user", _columnsUser, _foreignKeysUser, _indicesUser);
                final androidx.room.f1.g_2 _existingUser = androidx.room.f1.g_2.a(db, "user");
                if (!_infoUser.equals(_existingUser)) {
                    return new w0.b_2(false, "user(com.lannetro.statistics.db.tables.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                // 19 columns, matching the event CREATE statement. Only eventSource is a NOT NULL
                // text column.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsEvent = new HashMap<String, androidx.room.f1.g_2.a_2>(19);
                _columnsEvent.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsEvent.put("eventNum", new androidx.room.f1.g_2.a_2("eventNum", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("uploadState", new androidx.room.f1.g_2.a_2("uploadState", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("size", new androidx.room.f1.g_2.a_2("size", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("headId", new androidx.room.f1.g_2.a_2("headId", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("pid", new androidx.room.f1.g_2.a_2("pid", "INTEGER", true, 0, null, 1));
                _columnsEvent.put("deviceId", new androidx.room.f1.g_2.a_2("deviceId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("sessionId", new androidx.room.f1.g_2.a_2("sessionId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventDate", new androidx.room.f1.g_2.a_2("eventDate", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventTimestamp", new androidx.room.f1.g_2.a_2("eventTimestamp", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventPreviousTimestamp", new androidx.room.f1.g_2.a_2("eventPreviousTimestamp", "INTEGER", false, 0, null, 1));
                _columnsEvent.put("eventName", new androidx.room.f1.g_2.a_2("eventName", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventSource", new androidx.room.f1.g_2.a_2("eventSource", "TEXT", true, 0, null, 1));
                _columnsEvent.put("eventAnchors", new androidx.room.f1.g_2.a_2("eventAnchors", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventObjectId", new androidx.room.f1.g_2.a_2("eventObjectId", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventParams", new androidx.room.f1.g_2.a_2("eventParams", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventResultSet", new androidx.room.f1.g_2.a_2("eventResultSet", "TEXT", false, 0, null, 1));
                _columnsEvent.put("eventReferrer", new androidx.room.f1.g_2.a_2("eventReferrer", "TEXT", false, 0, null, 1));
                _columnsEvent.put("netType", new androidx.room.f1.g_2.a_2("netType", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysEvent = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesEvent = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoEvent = new androidx.room.f1.g_2("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final androidx.room.f1.g_2 _existingEvent = androidx.room.f1.g_2.a(db, "event");
                if (!_infoEvent.equals(_existingEvent)) {
                    return new w0.b_2(false, "event(com.lannetro.statistics.db.tables.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
                // 13 columns, matching the head CREATE statement. Here only id is NOT NULL.
                final HashMap<String, androidx.room.f1.g_2.a_2> _columnsHead = new HashMap<String, androidx.room.f1.g_2.a_2>(13);
                _columnsHead.put("id", new androidx.room.f1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsHead.put("deviceId", new androidx.room.f1.g_2.a_2("deviceId", "TEXT", false, 0, null, 1));
                _columnsHead.put("userId", new androidx.room.f1.g_2.a_2("userId", "TEXT", false, 0, null, 1));
                _columnsHead.put("brand", new androidx.room.f1.g_2.a_2("brand", "TEXT", false, 0, null, 1));
                _columnsHead.put("model", new androidx.room.f1.g_2.a_2("model", "TEXT", false, 0, null, 1));
                _columnsHead.put("osVersion", new androidx.room.f1.g_2.a_2("osVersion", "TEXT", false, 0, null, 1));
                _columnsHead.put("systemLanguage", new androidx.room.f1.g_2.a_2("systemLanguage", "TEXT", false, 0, null, 1));
                _columnsHead.put("platform", new androidx.room.f1.g_2.a_2("platform", "TEXT", false, 0, null, 1));
                _columnsHead.put("appVersion", new androidx.room.f1.g_2.a_2("appVersion", "TEXT", false, 0, null, 1));
                _columnsHead.put("channel", new androidx.room.f1.g_2.a_2("channel", "TEXT", false, 0, null, 1));
                _columnsHead.put("gaid", new androidx.room.f1.g_2.a_2("gaid", "TEXT", false, 0, null, 1));
                _columnsHead.put("spcode", new androidx.room.f1.g_2.a_2("spcode", "TEXT", false, 0, null, 1));
                _columnsHead.put("md5", new androidx.room.f1.g_2.a_2("md5", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.f1.g_2.b_2> _foreignKeysHead = new HashSet<androidx.room.f1.g_2.b_2>(0);
                final HashSet<androidx.room.f1.g_2.d_2> _indicesHead = new HashSet<androidx.room.f1.g_2.d_2>(0);
                final androidx.room.f1.g_2 _infoHead = new androidx.room.f1.g_2("head", _columnsHead, _foreignKeysHead, _indicesHead);
                final androidx.room.f1.g_2 _existingHead = androidx.room.f1.g_2.a(db, "head");
                if (!_infoHead.equals(_existingHead)) {
                    return new w0.b_2(false, "head(com.lannetro.statistics.db.tables.Head).\n"
                            + " Expected:\n" + _infoHead + "\n"
                            + " Found:\n" + _existingHead);
                }
                // Reached only when all seven tables matched.
                return new w0.b_2(true, null);
            }

            // Nothing to do after migration. Every check is done in onValidateSchema.
            @Override
            public void onPostMigrate(c.v.a.b_2 db) {
            }
        }, "1f544b2045ae4702d863b2b17189db46", "18b3432703ddccdb8dd971edcc856200");
        final c.v.a.c_2.b_2 _sqliteConfig = c.v.a.c_2.b_2.a(_configuration.b)
                .c(_configuration.c)
                .b(_openCallback)
                .a();
        final c.v.a.c_2 _helper = _configuration.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * Same lazy, locked creation as getEventDao. It returns the single DeviceDao for this
     * database.
     */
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

    /**
     * Returns the single GeoDao for this database, created on first call.
     */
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

    /**
     * Returns the single ItemDao for this database, created on first call.
     */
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

    /**
     * Returns the single UserDao for this database, created on first call.
     */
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

    /**
     * Has one entry per DAO, seven in all, including EventDao and HeadDao. A new DAO needs its own
     * entry here.
     */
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

    /**
     * Returns the single EventDao for this database, created on first call.
     */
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

    /**
     * Returns the single HeadDao for this database, created on first call.
     */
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

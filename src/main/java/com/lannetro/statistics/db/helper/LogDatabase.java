package com.lannetro.statistics.db.helper;

import androidx.room.RoomDatabase;

import lib.app.statistics.db.dao.AppDao;
import lib.app.statistics.db.dao.DeviceDao;
import lib.app.statistics.db.dao.GeoDao;
import lib.app.statistics.db.dao.HeadDao;
import lib.app.statistics.db.dao.ItemDao;
import lib.app.statistics.db.dao.EventDao;
import lib.app.statistics.db.dao.UserDao;

/**
 * Room supplies the implementation. Accessor names do not match the DAO types they return, so pick
 * an accessor by its return type.
 */
public abstract class LogDatabase extends RoomDatabase {
    public abstract UserDao getConfigDao();

    public abstract EventDao getDeviceDao();

    public abstract HeadDao getNetworkDao();

    public abstract GeoDao getItemDao();

    public abstract DeviceDao getUserInfoDao();

    public abstract ItemDao getSessionDao();

    public abstract AppDao getEventDao();
}

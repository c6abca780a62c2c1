/*
 * Declares the Room database for log records; Room supplies the DAO objects behind the abstract
 * getters. The getter names do not follow the DAO types they return, for example getConfigDao
 * yields a UserDao and getEventDao yields an AppDao, so pick a getter by its return type.
 */
package com.lannetro.statistics.db.helper;

import androidx.room.RoomDatabase;

import statistics.log.db.room.dao.AppDao;
import statistics.log.db.room.dao.DeviceDao;
import statistics.log.db.room.dao.GeoDao;
import statistics.log.db.room.dao.HeadDao;
import statistics.log.db.room.dao.ItemDao;
import statistics.log.db.room.dao.EventDao;
import statistics.log.db.room.dao.UserDao;

public abstract class LogDatabase extends RoomDatabase {
    public abstract UserDao getConfigDao();

    public abstract HeadDao getDeviceDao();

    public abstract EventDao getNetworkDao();

    public abstract GeoDao getItemDao();

    public abstract DeviceDao getUserInfoDao();

    public abstract ItemDao getSessionDao();

    public abstract AppDao getEventDao();
}

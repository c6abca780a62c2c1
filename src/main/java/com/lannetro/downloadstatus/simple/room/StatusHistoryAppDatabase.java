/*
 * Room database declaration whose abstract getters each hand out one DAO, for history, friend,
 * used, opened and StatusDoudi data. StatusHistoryAppDatabase_Impl supplies the getter bodies, the
 * schema and the open logic.
 */
package com.lannetro.downloadstatus.simple.room;

import androidx.room.RoomDatabase;

import com.lannetro.downloadstatus.simple.dao.IStatusDoudiDao;
import com.lannetro.downloadstatus.simple.dao.IStatusFriendDao;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.IStatusOpenedDao;
import com.lannetro.downloadstatus.simple.dao.IStatusUsedDao;

public abstract class StatusHistoryAppDatabase extends RoomDatabase {
    public abstract IStatusHistoryDao getHistoryDao();

    public abstract IStatusFriendDao getFriendDao();

    public abstract IStatusUsedDao getUsedDao();

    public abstract IStatusOpenedDao getOpenedDao();

    public abstract IStatusDoudiDao getDoudiDao();
}

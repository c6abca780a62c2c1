/*
 * Room database for creation data, exposing the MvPostHistory DAO.
 */
package com.lannetro.create.room;

import androidx.room.RoomDatabase;

import com.lannetro.create.mv.dao.MvPostHistoryDao;

/**
 * description 创作相关数据库
 */
public abstract class CreateDatabase extends RoomDatabase {

    public abstract MvPostHistoryDao getMvPostHistoryDao();
}

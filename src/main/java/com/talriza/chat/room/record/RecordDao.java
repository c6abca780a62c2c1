package com.talriza.chat.room.record;

import androidx.room.Dao;

/**
 * AppDatabase's record DAO. Nothing in the app queries it yet.
 */
@Dao
public interface RecordDao {
}

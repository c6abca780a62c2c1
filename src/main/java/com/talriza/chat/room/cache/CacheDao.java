package com.talriza.chat.room.cache;

import androidx.room.Dao;

/**
 * AppDatabase's cache DAO. Nothing in the app queries it yet.
 */
@Dao
public interface CacheDao {
}

package com.talriza.chat.room.video;

import androidx.room.Dao;

/**
 * AppDatabase's video DAO. Nothing in the app queries it yet.
 */
@Dao
public interface VideoLikeDao {
}

/*
 * Abstract Room database exposing one abstract getter per DAO: records, cache, domain entities and
 * video likes; the concrete subclass supplies the instances.
 */
package com.talriza.chat.room;

import androidx.room.RoomDatabase;

import com.talriza.chat.net.dns.database.IDomainEntityDao;
import com.talriza.chat.room.cache.CacheDao;
import com.talriza.chat.room.video.VideoLikeDao;

/**
 * 本地表
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract com.talriza.chat.room.record.RecordDao recordDao();
    public abstract CacheDao cacheDao();

    public abstract IDomainEntityDao domainEntityDao();

    public abstract VideoLikeDao videoLikeDao();
}

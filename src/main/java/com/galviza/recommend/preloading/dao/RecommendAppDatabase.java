/*
 * Declares the Room database that provides the preload history and path DAOs.
 */
package com.galviza.recommend.preloading.dao;

import androidx.room.RoomDatabase;

public abstract class RecommendAppDatabase extends RoomDatabase {
    public abstract IPreloadProfileHistoryDao preloadProfileHistoryDao();

    public abstract IPreloadProfilePathDao preloadProfilePathDao();
}

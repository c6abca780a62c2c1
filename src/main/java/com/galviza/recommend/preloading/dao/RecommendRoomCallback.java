/*
 * Lifecycle callback that RecommendRoomHelper attaches to the database; each hook rejects a null
 * database and then defers to the default RoomDatabase.Callback behavior.
 */
package com.galviza.recommend.preloading.dao;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendRoomCallback extends RoomDatabase.Callback {
    /**
     * Package-private, so only code in this package can create and register it.
     */
    RecommendRoomCallback() {
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onOpen(db);
    }

    @Override
    public void onDestructiveMigration(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onDestructiveMigration(db);
    }
}

/*
 * Holds the app's single Room AppDatabase, built once by init from the application context as
 * "lannetro_app.db" with destructive fallback. room() returns null until init has run.
 */
package com.talriza.chat.room;

import android.content.Context;

import androidx.room.Room;

/**
 * Opens the app's local database (AppDatabase) once, at start, and hands it out.
 */
public final class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private volatile AppDatabase database;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Being synchronized with a null check makes repeat init calls do nothing. The destructive
     * fallback drops and recreates tables when no migration exists.
     */
    public synchronized void init(Context context) {
        if (database == null) {
            database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "lannetro_app.db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }

    public AppDatabase room() {
        return database;
    }
}

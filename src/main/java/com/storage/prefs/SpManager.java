/*
 * Opens the private SharedPreferences file named by the id through AppContextHolder's context,
 * wrapping it in a new SpHelper on each call.
 */
package com.storage.prefs;

import android.content.Context;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * Hands out one preference store per id.
 */
public final class SpManager {
    private SpManager() {
    }

    public static SpHelper getSpWithId(String id) {
        return new SpHelper(AppContextHolder.getContext().getSharedPreferences(id, Context.MODE_PRIVATE));
    }
}

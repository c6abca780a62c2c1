/*
 * Wraps one SharedPreferences store in typed boolean and long reads and writes; only SpManager in
 * this package can construct it.
 */
package com.storage.prefs;

import android.content.SharedPreferences;

/**
 * Typed reads and writes on one preference store.
 */
public final class SpHelper {
    private final SharedPreferences prefs;

    SpHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // following read already sees the value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}

/*
 * Keeps the statistics SDK's strings and longs in a private preferences file named
 * "statistics_sdk". All access goes through one instance, which Companion.getInstance makes the
 * first time it is asked.
 */
package lib.app.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * The statistics SDK's own preferences file.
 */
public final class PreferenceStore {
    public static final Companion Companion = new Companion();
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized so that two threads can't both make an instance. The first call needs
         * AppContextHolder to already hold the app context.
         */
        public synchronized PreferenceStore getInstance() {
            if (instance == null) {
                instance = new PreferenceStore(AppContextHolder.getAppContext());
            }
            return instance;
        }
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after it already sees the
        // new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }
}

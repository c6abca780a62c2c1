/*
 * Opens the app's private SharedPreferences files by name through the app-wide context. get and
 * getPreferences are the same call.
 */
package base.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * The app's named SharedPreferences files.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app; the holder's context must be set
        // before the first call.
        return AppContextHolder.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences get(String name) {
        return getPreferences(name);
    }
}

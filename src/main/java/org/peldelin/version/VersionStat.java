/*
 * Stores the running version name and channel in the private "version_stat" preferences, moving
 * the earlier version to "previous_version" when it changes, and stamps "upgrade_time" when asked.
 * report() must run first, because it sets the context that prefs() and onUpgrade() use.
 */
package org.peldelin.version;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which version and channel last started, so an upgrade shows as a change of version;
 * onUpgrade() marks the user having taken an upgrade.
 */
public final class VersionStat {
    private static final VersionStat INSTANCE = new VersionStat();
    private Context context;

    public static VersionStat getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String channel) {
        // Keeps the application context rather than the caller's, so a passed-in activity is not
        // held for the life of the singleton.
        this.context = context.getApplicationContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        SharedPreferences prefs = prefs();
        // String.valueOf turns a null versionName into "null", so the compare never fails on null;
        // on first run nothing is stored, the test passes and previous_version is written as "".
        // The channel is only saved when the version changes.
        if (!String.valueOf(version).equals(prefs.getString("version", null))) {
            prefs.edit().putString("previous_version", prefs.getString("version", ""))
                    .putString("version", String.valueOf(version)).putString("channel", channel).apply();
        }
    }

    public void onUpgrade() {
        // Before report() has run, context is null and this call does nothing.
        if (context != null) {
            prefs().edit().putLong("upgrade_time", System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("version_stat", Context.MODE_PRIVATE);
    }
}

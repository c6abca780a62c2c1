package com.talriza.chat.upgrade.checker;

import android.app.Activity;
import android.app.AlertDialog;

import org.peldelin.version.VersionManager;

/**
 * A screen's ear for new app versions: asks whether to update and opens the download page. With
 * silent set, the screen is not asked.
 */
public class AppUpdateChecker implements VersionManager.UpdateHelper {
    private final Activity activity;
    private final boolean silent;

    public AppUpdateChecker(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        VersionManager.getInstance().register(this);
    }

    @Override
    public void onNewVersion(String downloadUrl) {
        if (silent || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("A new version is available.")
                .setPositiveButton("Update", (dialog, which) -> VersionManager.getInstance().downloadApp(activity, downloadUrl))
                .setNegativeButton("Later", null)
                .show());
    }
}

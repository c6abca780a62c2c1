// Stand-in for Transsion's TUpdate SDK (private, not served): the app store's update check.
// There is no store here, so the installed version is always the newest one.
package com.cloud.tupdate;

import android.app.Activity;

import update.UpdateCallback;

public final class TUpdate {
    private final Activity activity;

    private TUpdate(Activity activity) {
        this.activity = activity;
    }

    public static TUpdate with(Activity activity) {
        return new TUpdate(activity);
    }

    public void checkUpdate(UpdateCallback callback) {
        activity.runOnUiThread(() -> callback.onResult(false, false, ""));
    }
}

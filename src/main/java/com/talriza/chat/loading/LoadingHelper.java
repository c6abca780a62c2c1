/*
 * Shows a dialog over an activity that holds only a progress spinner. Both show and hide check
 * isShowing first, so calling either one twice in a row does no harm.
 */
package com.talriza.chat.loading;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A spinner over a screen while it works.
 */
public class LoadingHelper {
    private final Dialog dialog;

    public LoadingHelper(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // Back presses and outside touches can't close it, and the dialog is private, so only
        // hide() dismisses it.
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

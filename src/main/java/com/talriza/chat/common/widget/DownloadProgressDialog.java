package com.talriza.chat.common.widget;

import android.content.Context;

import com.talriza.chat.common.dialog.LoadingDialog;

/** A download's progress dialog: the waiting dialog with a percent bar and a cancel button. */
public class DownloadProgressDialog extends LoadingDialog {
    public DownloadProgressDialog(Context context) {
        super(context);
    }

    public void setProgress(int percent) {
        updateProgress(percent);
    }
}

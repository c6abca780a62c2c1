package com.talriza.chat.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lannetro.lite.R;

/**
 * A dialog that shows the percentage of a running job (the trim screen's transcode).
 */
public class LoadingProgressDialog extends Dialog {
    private final TextView progressText;

    public LoadingProgressDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_loading_progress);
        setCancelable(false);
        progressText = findViewById(R.id.loading_progress_text);
    }

    public void setProgress(int progress) {
        progressText.setText(getContext().getString(R.string.loading_progress_percent, progress));
    }
}

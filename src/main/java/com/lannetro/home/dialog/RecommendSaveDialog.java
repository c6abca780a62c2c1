package com.lannetro.home.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.lannetro.home.R;

/**
 * Asked on leaving the home screen once For You videos and photos were watched: tells the data that
 * was saved (the recommend service's tally, in KB), then stay or exit anyway.
 */
public class RecommendSaveDialog {
    public interface SaveDialogListener {
        void onDismiss(Dialog dialog);

        void onExit(Dialog dialog);
    }

    private final Context context;
    private SaveDialogListener listener;
    private AlertDialog dialog;

    public RecommendSaveDialog(Context context) {
        this.context = context;
    }

    public void setListener(SaveDialogListener listener) {
        this.listener = listener;
    }

    public void show(int saveSize) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.home_save_exit_tips, saveSize))
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                })
                .setPositiveButton(R.string.home_exit, (d, w) -> {
                    if (listener != null) {
                        listener.onExit(dialog);
                    }
                })
                .create();
        dialog.show();
    }
}

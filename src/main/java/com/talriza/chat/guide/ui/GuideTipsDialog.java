/*
 * Builds a plain alert with a title, the storage explanation and one button that only dismisses
 * it. The dialog asks for nothing itself, so any retry of the permission request is left to
 * whoever shows it.
 */
package com.talriza.chat.guide.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lannetro.lite.R;

/**
 * Shown when the guide's storage permission is denied: why the status saver needs it.
 */
public class GuideTipsDialog extends DialogFragment {
    public static GuideTipsDialog newInstance() {
        return new GuideTipsDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.need_permission)
                .setMessage(R.string.guide_tips_storage)
                .setPositiveButton(R.string.guide_tips_ok, (dialog, which) -> dismiss())
                .create();
    }
}

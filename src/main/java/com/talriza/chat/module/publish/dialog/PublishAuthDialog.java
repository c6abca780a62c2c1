/*
 * Shows a single-choice dialog for who may see a creation, with the entry at the given index
 * checked, and reports the tapped index to a listener before closing. The current value goes in
 * through Companion.newInstance as a fragment argument, so it survives the fragment being
 * recreated. The listener is a plain field set with setOnPermissionSelectedListener, so it is not
 * restored on recreation.
 */
package com.talriza.chat.module.publish.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lannetro.lite.R;

/**
 * Who may see the creation: everyone (0) or only me (1).
 */
public class PublishAuthDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    private static final String ARG_VALUE = "permission";

    public interface OnPermissionSelectedListener {
        void onPermissionSelected(int value);
    }

    private OnPermissionSelectedListener listener;

    public static final class Companion {
        private Companion() {
        }

        public PublishAuthDialog newInstance(int value) {
            PublishAuthDialog dialog = new PublishAuthDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_VALUE, value);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public void setOnPermissionSelectedListener(OnPermissionSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The order of these two strings fixes the values: index 0 is everyone and 1 is only me.
        // The same index is both the checked item and the value passed to the listener.
        String[] choices = {getString(R.string.camera_publish_permission_content_every_one),
                getString(R.string.camera_publish_permission_content_me)};
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(choices, requireArguments().getInt(ARG_VALUE), (dialog, which) -> {
                    if (listener != null) {
                        listener.onPermissionSelected(which);
                    }
                    // A tap both reports and closes the dialog; with no confirm button, a tap is
                    // final.
                    dismiss();
                })
                .create();
    }
}

package com.talriza.chat.camera.mv.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shown while the MV effect libraries are fetched for a portrait (matting) slot.
 */
public class MvProgressDialog extends DialogFragment {

    public static void showDialog(FragmentManager manager) {
        new MvProgressDialog().show(manager, "MvProgressDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(new ProgressBar(requireContext()));
        return dialog;
    }
}

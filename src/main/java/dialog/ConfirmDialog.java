/*
 * Shows a two-button AlertDialog inside a DialogFragment. Callers set the title, button texts and
 * listener on a new instance. showDialog then adds it to the activity's support fragment manager,
 * and onCreateDialog builds the dialog from those fields when the fragment creates it.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The other version's yes/no dialog: a title, a left (negative) and a right (positive) button.
 */
public class ConfirmDialog extends DialogFragment {
    private String titleText;
    private String leftButtonText;
    private String rightButtonText;
    private OnDialogClickListener listener;

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setLeftButtonText(String text) {
        leftButtonText = text;
    }

    public void setRightButtonText(String text) {
        rightButtonText = text;
    }

    public void setDialogListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(Activity activity, String tag) {
        // An activity that is not a FragmentActivity gets nothing shown and no error.
        if (activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are read when the dialog is created, so the setters must run before
        // showDialog; none of them are kept in the fragment's arguments.
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleText)
                .setNegativeButton(leftButtonText, (d, which) -> {
                    // With no listener set, either button just dismisses the dialog.
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                })
                .setPositiveButton(rightButtonText, (d, which) -> {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                })
                .create();
    }
}

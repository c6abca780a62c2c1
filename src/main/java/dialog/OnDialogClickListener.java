/*
 * Callback for ConfirmDialog: the right button calls onPositiveClick, the left one
 * onNegativeClick.
 */
package dialog;

public interface OnDialogClickListener {
    void onPositiveClick();

    void onNegativeClick();
}

/*
 * Drives two reusable dialogs for a profile edit screen: a centered dialog that reports a failed
 * save, and a bottom sheet of three text options whose labels depend on the requested type. Both
 * are built once in the constructor and are only relabelled afterwards. Each show call is gated by
 * a resumed flag that lifecycle callbacks toggle, so nothing appears until ON_RESUME has been
 * received. Taps are forwarded to the listener, and the dialogs are then dismissed.
 */
package com.talriza.chat.me.edit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannetro.lite.R;

public class EditDialogManager implements View.OnClickListener, LifecycleObserver {

    private final Activity activity;
    private BottomSheetDialog genderSheet;
    private Dialog saveDialog;
    private EditDialogListener listener;

    private TextView titleView;
    private TextView contentView;
    private TextView okView;
    private View yesLayout;

    private TextView firstOption;
    private TextView secondOption;
    private TextView thirdOption;

    /**
     * Starts false and only ON_RESUME sets it, so show calls made before the first resume or after
     * a pause update the labels but display nothing.
     */
    private boolean resumed;
    /**
     * Last value passed to setType, echoed back in onOptionSelected so the listener can tell
     * gender choices from image choices.
     */
    private int type;

    /**
     * Builds both dialogs eagerly; the listener may be null, which every click branch checks
     * before calling it.
     */
    public EditDialogManager(Activity activity, EditDialogListener lis) {
        this.activity = activity;
        listener = lis;
        initSaveDialog();
        initGenderDialog();
    }

    private void initSaveDialog() {
        saveDialog = new Dialog(activity);
        saveDialog.setContentView(R.layout.me_dialog_edit_save);

        titleView = (TextView) saveDialog.findViewById(R.id.tv_title);
        contentView = (TextView) saveDialog.findViewById(R.id.tv_content);
        okView = (TextView) saveDialog.findViewById(R.id.tv_ok);
        // The yes and no buttons stay local because only their clicks matter; their container is
        // kept in yesLayout so its visibility can be toggled.
        TextView yesView = (TextView) saveDialog.findViewById(R.id.tv_yes);
        TextView noView = (TextView) saveDialog.findViewById(R.id.tv_no);
        yesLayout = saveDialog.findViewById(R.id.ll_yes);

        okView.setOnClickListener(this);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    private void initGenderDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_gender, null);
        firstOption = (TextView) contentView.findViewById(R.id.tv_first);
        secondOption = (TextView) contentView.findViewById(R.id.tv_second);
        thirdOption = (TextView) contentView.findViewById(R.id.tv_third);

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);

        // One sheet serves both gender and image modes, and the show methods only change the text
        // of its three options.
        genderSheet = new BottomSheetDialog(activity, R.style.BottomDialog);
        genderSheet.getWindow().setWindowAnimations(R.style.bottom_dialog_animation);
        genderSheet.setContentView(contentView);
    }

    /**
     * 10 selects the gender labels and 20 the image-source labels; any other value is stored but
     * shows nothing, and the stored value still tags later option clicks.
     */
    public void setType(int type) {
        this.type = type;
        if (10 == type) {
            showGenderOptions();
        } else if (20 == type) {
            showImageOptions();
        }
    }

    public void showGenderOptions() {
        firstOption.setText(R.string.female);
        secondOption.setText(R.string.male);
        thirdOption.setText(R.string.cancel);

        if (resumed) {
            genderSheet.show();
        }
    }

    public void showImageOptions() {
        firstOption.setText(R.string.choose_form_gallery);
        secondOption.setText(R.string.take_picture);
        thirdOption.setText(R.string.cancel);

        if (resumed) {
            genderSheet.show();
        }
    }

    public void showSaveFailed(int errCode, String msg) {
        titleView.setText(R.string.me_edit_save_failed);
        titleView.setVisibility(View.VISIBLE);
        // Falls back to the generic tip when the message is empty or the code is -99; for example,
        // errCode 5 with msg "Name too long" shows that message, while errCode -99 with the same
        // msg shows the tip.
        if (TextUtils.isEmpty(msg) || errCode == -99) {
            contentView.setText(R.string.me_edit_save_failed_tips);
        } else {
            contentView.setText(msg);
        }
        // Switches to the single-button layout: the ok button is shown and the yes/no row is
        // hidden.
        okView.setVisibility(View.VISIBLE);
        yesLayout.setVisibility(View.GONE);

        if (resumed) {
            saveDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (null != listener) {
                    listener.onConfirm();
                }
                saveDialog.dismiss();
                break;
            // Indices are 0 for the first option and 1 for the second; the third option has no
            // case of its own, falls to default, and only closes the sheet.
            case R.id.tv_first:
                if (null != listener) {
                    listener.onOptionSelected(type, 0, firstOption.getText().toString());
                }
                break;
            case R.id.tv_second:
                if (null != listener) {
                    listener.onOptionSelected(type, 1, secondOption.getText().toString());
                }
                break;
            case R.id.tv_yes:
                if (null != listener) {
                    listener.onDiscard();
                }
                saveDialog.dismiss();
                break;
            case R.id.tv_no:
                if (null != listener) {
                    listener.onCancel();
                }
                saveDialog.dismiss();
                break;
            default:
                break;
        }
        // Runs after every branch, so any tap, including the save dialog's buttons, also dismisses
        // the bottom sheet.
        genderSheet.dismiss();
    }

    /**
     * Empty handler; only the pause and resume callbacks change state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        resumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        resumed = true;
    }

    public interface EditDialogListener {
        void onConfirm();

        void onDiscard();

        void onOptionSelected(int type, int item, String opt);

        void onCancel();
    }
}

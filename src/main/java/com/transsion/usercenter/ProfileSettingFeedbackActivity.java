/*
 * Runs a feedback screen whose onCreate prepares the root view, hides the title bar's right area
 * and wires the listeners. The feedback field is capped at 500 characters and shows a toast when
 * input goes past the cap. A live counter turns red at the cap, and the submit button is enabled
 * only from 10 characters. The contact field is capped at 30. Submitting only shows a toast and
 * finishes the activity.
 */
package com.transsion.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.Utils;
import com.tn.lib.widget.toast.core.ToastUtil;
import com.transsion.baseui.activity.BaseActivity;

import compat.ColorCompat;
import databinding.ActivityProfileSettingFeedbackBinding;
import textinput.LengthLimitFilter;
import textinput.SimpleTextWatcher;
import viewutil.ViewUtil;

public final class ProfileSettingFeedbackActivity extends BaseActivity<ActivityProfileSettingFeedbackBinding> {

    // Shows the confirmation toast and closes the screen; the entered text is not sent anywhere here.
    public static final void onSubmitClick(ProfileSettingFeedbackActivity activity, View view) {
        // The enabled flag carries the 10-character rule kept by the text watcher, so this check
        // ignores clicks that arrive while it is off.
        if (view.isEnabled()) {
            ToastUtil.Companion.show(activity.getString(R.string.profile_setting_feedback_submit_tip));
            activity.finish();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConstraintLayout root = getMViewBinding().getRoot();
        ViewUtil.setupRoot(root);
        getMViewBinding().titleBar.goneRightViewLayout();
        setupListeners();
    }

    @Override
    public ActivityProfileSettingFeedbackBinding getViewBinding() {
        ActivityProfileSettingFeedbackBinding inflate =
                ActivityProfileSettingFeedbackBinding.inflate(getLayoutInflater());
        return inflate;
    }

    @Override
    public boolean isTranslucent() {
        // Reports the window as translucent to BaseActivity, which decides what that changes.
        return true;
    }

    public final void setupInputLimits() {
        getMViewBinding().etFeedback.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                getMViewBinding().tvCount.setText(String.valueOf(getMViewBinding().etFeedback.getText().length()));
                // Exactly 500 is the filter's cap, so the counter turns red only when the field is
                // full; at 499 it stays grey.
                if (getMViewBinding().etFeedback.getText().length() == 500) {
                    getMViewBinding().tvCount.setTextColor(ColorCompat.getColor(Utils.getApp(), com.transsion.baseui.R.color.base_color_FA5546));
                } else {
                    getMViewBinding().tvCount.setTextColor(ColorCompat.getColor(Utils.getApp(), com.transsion.baseui.R.color.base_color_b2b2b2));
                }
                // Submitting needs at least 10 characters
                getMViewBinding().btnSubmit.setEnabled(getMViewBinding().etFeedback.getText().length() >= 10);
            }
        });
        // The filter enforces the same 500 limit that the watcher tests with ==. Without it the
        // count could pass 500 and the counter would go back to grey.
        LengthLimitFilter filter = new LengthLimitFilter(500);
        filter.setOverLimitListener(new LengthLimitFilter.OverLimitListener() {
            @Override
            public void onOverLimit() {
                ToastUtil.Companion.show(getString(R.string.profile_setting_feedback_et_tip));
            }
        });

        // setFilters replaces any filters already on the field, including any set in the layout.
        getMViewBinding().etFeedback.setFilters(new LengthLimitFilter[]{filter});
    }

    public final void setupListeners() {

        getMViewBinding().btnSubmit.setOnClickListener(view -> onSubmitClick(this, view));

        setupInputLimits();
        // The contact field gets only a 30-character cap, with no counter, toast or effect on the
        // submit button.
        LengthLimitFilter filter = new LengthLimitFilter(30);
        getMViewBinding().etContact.setFilters(new LengthLimitFilter[]{filter});
    }
}

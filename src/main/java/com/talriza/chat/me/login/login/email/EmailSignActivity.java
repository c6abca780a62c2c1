/*
 * Hosts the email sign-up step. It shows EmailLoginFragment and watches EmailLoginViewModel for
 * loading state and email-check results, then branches on whether the checked email is already
 * registered. A new email opens the code verification screen; a registered one gets a dialog that
 * offers password login or a change of email. Both child screens are started for a result, and a
 * successful result that asks to go back past this level closes this activity with the same data.
 * The launch type from the intent is kept and passed on to verification.
 */
package com.talriza.chat.me.login.login.email;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.me.login.login.email.baen.EmailCheckBean;
import com.talriza.chat.me.login.login.pwd.LoginPwdActivity;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;

public class EmailSignActivity extends BaseActivity {
    private AlertDialog dialog;
    private EmailLoginViewModel viewModel;
    /**
     * Read from the intent, with 4 as the default when the extra is missing, and passed on to
     * VerificationCodeActivity.
     */
    private int signUpLaunchType;

    /**
     * Starts this screen for a result under the caller's requestCode; the launch type travels as
     * the SIGN_UP_LAUNCH_TYPE extra.
     */
    public static void start(Activity activity, int requestCode, int signUpLaunchType) {
        Intent mIntent = new Intent(activity, EmailSignActivity.class);
        mIntent.putExtra("SIGN_UP_LAUNCH_TYPE", signUpLaunchType);
        activity.startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        replaceFragment(new EmailLoginFragment(), 0);
    }

    private void replaceFragment(Fragment fragment, int position) {
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is shown again instead of being added twice; a new one
        // gets its position as its tag, e.g. "0" for the login fragment.
        if (fragment.isAdded()) {
            manager.show(fragment);
            fragment.setUserVisibleHint(true);
        } else {
            manager.add(R.id.activity_settings_content_layout, fragment, position + "");
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        manager.commitAllowingStateLoss();
    }

    @Override
    protected boolean isFeatureEnabled() {
        return true;
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication())).get(EmailLoginViewModel.class);
        viewModel.getLoadingState().observe(this, this::onSendCodeResult);
        viewModel.getEmailCheckResult().observe(this, this::onEmailChecked);
        viewModel.getErrorData().observe(this, this::handleError);
    }

    private void checkEmail() {
        viewModel.setEmail("");
    }

    private void onEmailChecked(EmailCheckBean emailCheckBean) {
        // Only a response with code 0 and a data block leads anywhere; anything else is ignored.
        if (emailCheckBean == null || emailCheckBean.getCode() != 0) {
            return;
        }
        EmailCheckBean.DataBean dataBean = emailCheckBean.getData();
        if (dataBean == null) {
            return;
        }
        if (dataBean.getExists()) {
            showEmailExistDialog(emailCheckBean.getEmail());
        } else {
            // Request code 15 is one of the two codes that onActivityResult acts on.
            VerificationCodeActivity.startForEmail(this, 15, signUpLaunchType, emailCheckBean.getEmail());
        }
    }

    private void onSendCodeResult(Integer status) {
        // Status 1 shows the loading indicator; null or any other value hides it.
        if (status!=null&&status==1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from password login (14) or code verification (15) are handled.
        if (RESULT_OK != resultCode
                || (requestCode != 14
                && requestCode != 15)) {
            return;
        }
        if (data != null) {
            // BACK_TO_LEVEL defaults to 1. A value below 1, e.g. 0, passes the result up and
            // finishes this screen, while 1 or more keeps it open.
            int level = data.getIntExtra("BACK_TO_LEVEL", 1);
            if (level < 1) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    private void showEmailExistDialog(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Hold_Dialog_Base);
        // Reuses the phone-exists layout, with its texts replaced by the email message and the
        // change-email label.
        View view = View.inflate(getApplicationContext(), R.layout.me_login_dialog_phone_exist, null);
        TextView tipsTv = view.findViewById(R.id.tips);
        tipsTv.setText(getString(R.string.me_sign_up_email_already_exist, email));
        TextView changeMsg = view.findViewById(R.id.change_msg);
        changeMsg.setText(R.string.me_sign_up_change_email);

        view.findViewById(R.id.login_btn_layout).setOnClickListener(v -> animateLogin(email, v));
        view.findViewById(R.id.change_phone_layout).setOnClickListener(this::onChangeEmailClicked);
        builder.setView(view);
        // Kept in a field so dismissDialog can close it from either button.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch type is read before super.onCreate, so the field is already set while the
        // base class's onCreate runs.
        readLaunchType(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent updates the launch type used for later verification starts.
        readLaunchType(intent);
    }

    private void readLaunchType(Intent intent) {
        if (intent != null) {
            signUpLaunchType = intent.getIntExtra("SIGN_UP_LAUNCH_TYPE", 4);
        }
    }

    private void animateLogin(String email, View v) {
        // The click animation is bound to this activity's lifecycle; when it ends, the dialog
        // closes and password login opens with request code 14.
        ClickAnimator.startClickAnimation(v, getLifecycle(), (view, animator) -> onLoginAnimationEnd(email, view, animator));

    }

    private void onLoginAnimationEnd(String email, View view, Animator animation) {
        dismissDialog();
        openLoginPwd(email);
    }

    private void onChangeEmailClicked(View v) {
        dismissDialog();
        // Closes the dialog before checkEmail updates the view model's email.
        checkEmail();
    }

    private void openLoginPwd(String email) {
        LoginPwdActivity.startWithAccount(this, email, 14);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getPageId() {
        return 91;
    }
}

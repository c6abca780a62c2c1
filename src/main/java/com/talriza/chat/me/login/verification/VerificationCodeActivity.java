/*
 * Hosts the verification-code step shared by sign-up, password reset and account binding, with the
 * flow chosen by an integer launch type. Launch extras are read into a `LoginParams` that is
 * handed to `VerificationCodeFragment`. Two result streams drive the screen. The view model's send
 * result, on status 2, opens the next activity for the launch type with request code 10, 11 or 12.
 * The `VerificationRepository` singleton's verify result finishes this screen with a result intent
 * for types 1 and 2. When a child opened with one of those request codes returns `RESULT_OK`, this
 * screen forwards the child's intent and finishes. The repository also triggers a forgot-password
 * dialog for the email launch types.
 */
package com.talriza.chat.me.login.verification;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.me.login.bind.PhoneBindPwdActivity;
import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.LoginResult;
import com.talriza.chat.me.login.resetpwd.ResetPwdActivity;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.me.login.signup.SignUpLastActivity;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;

import java.io.Serializable;

public class VerificationCodeActivity extends BaseActivity {

    /**
     * Read from the launch intent and defaults to 0 when the extra is absent. The values handled
     * here are 0–2 and 4–7.
     */
    private int launchType;
    private LoginParams launchInfo;
    private AlertDialog forgetPwdDialog;

    /**
     * `launchInfo` is always rebuilt. Email is assigned after construction because the constructor
     * takes only country, phone and token, and the token is left null. A non-empty email switches
     * the repository to email verification. Nothing here switches it back on for phone.
     */
    private void readLaunchParams(Intent intent) {
        launchType = intent.getIntExtra("SIGN_UP_LAUNCH_TYPE", 0);
        String email = intent.getStringExtra("SIGN_UP_LAUNCH_EMAIL");
        String phone = intent.getStringExtra("SIGN_UP_LAUNCH_PHONE");
        Serializable serializable = intent.getSerializableExtra("SIGN_UP_LAUNCH_COUNTRY");
        CountryInfo country = null;
        if (serializable instanceof CountryInfo) {
            country = (CountryInfo) serializable;
        }
        launchInfo = new LoginParams(country, phone, null);
        launchInfo.email = email;
        if (!TextUtils.isEmpty(email)) VerificationRepository.getInstance().setPhoneVerification(false);
    }

    /**
     * Dismissing waits for the yes button's click animation to end, so the animation is not cut
     * off by the dialog closing.
     */
    private void onDialogAnimEnd(View view, Animator animator) {
        dismissForgetPwdDialog();
    }

    private void onDialogYesClick(View view) {
        ClickAnimator.playClickAnim(view, getLifecycle(), this::onDialogAnimEnd);
    }

    private void onDialogCloseClick(View view) {
        dismissForgetPwdDialog();
    }

    /**
     * No phone or country extras are added, so `readLaunchParams` yields a null phone and country
     * for this launch.
     */
    public static void startForEmail(Activity activity, int requestCode,
                              int launchType, String email) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("SIGN_UP_LAUNCH_TYPE", launchType);
        intent.putExtra("SIGN_UP_LAUNCH_EMAIL", email);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForPhone(Activity activity, int requestCode,
                                      int launchType, String phone, CountryInfo country) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("SIGN_UP_LAUNCH_TYPE", launchType);
        intent.putExtra("SIGN_UP_LAUNCH_PHONE", phone);
        intent.putExtra("SIGN_UP_LAUNCH_COUNTRY", country);
        activity.startActivityForResult(intent, requestCode);
    }

    private void onSendSuccess() {
        showLoading();
    }

    /**
     * Loading is hidden even for a null `info`. Every branch, including the named codes 210202 and
     * 210205, hands the same `info.code` to the repository.
     */
    private void handleSmsSendError(LoginParams info) {
        hideLoading();
        if (null == info) return;
        switch (info.code) {
            case 210202:
                VerificationRepository.getInstance().handleSendError(210202);
                break;
            case 210205:
                VerificationRepository.getInstance().handleSendError(210205);
                break;
            default:
                VerificationRepository.getInstance().handleSendError(info.code);
                break;
        }
    }

    /**
     * Called once the code is sent and accepted. For example, launch type 5 copies the fields into
     * a `LoginInfo` and opens the password-reset screen with request code 12. Types 2 and 6 check
     * the stored `login_type`. When it equals 3, the token is submitted straight to the repository
     * with type 2 instead of opening the bind screen. Unknown types only hide loading.
     */
    private void navigateByLaunchType(LoginParams info) {
        hideLoading();
        switch (launchType) {
            case 0:
            case 4:
                SignUpLastActivity.start(this, info, 10);
                break;
            case 1:
            case 5:
                LoginInfo loginInfo = new LoginInfo();//跳转重置密码的Activity类型，实体类仍为LoginInfo
                loginInfo.email = info.email;
                loginInfo.phone = info.phone;
                loginInfo.country = info.country;
                loginInfo.smsToken = info.smsToken;
                loginInfo.verifyCode = info.verifyCode;
                ResetPwdActivity.start(this, loginInfo, 12);
                break;
            case 2:
            case 6:
                int loginType = AccountManager.getInstance().getInt("login_type", -1);
                if (loginType == 3){
                    VerificationRepository.getInstance().submitVerification(null, info.smsToken, 2);
                } else {
                    PhoneBindPwdActivity.launchWithPhone(this, info, 11, launchType);
                }
                break;
            case 7:
                PhoneBindPwdActivity.launchWithEmail(this, info, 11, launchType);
                break;
            default:
                break;
        }
    }

    /**
     * Status -1 reports the error, 1 shows loading, and 2 moves to the next screen. Null and other
     * statuses are ignored.
     */
    private void handleSendResult(LoginParams info) {
        if (null == info) return;
        switch (info.status) {
            case -1:
                handleSmsSendError(info);
                break;
            case 1:
                onSendSuccess();
                break;
            case 2:
                navigateByLaunchType(info);
                break;
            default:
                break;
        }
    }

    /**
     * Tells the caller, through `BACK_TO_LEVEL` 1 and `LAUNCH_CLEAR_PWD`, that the password was
     * reset. Country and phone are added only when `launchInfo` exists.
     */
    private void returnWithPwdReset() {
        Toast.makeText(getApplicationContext(), R.string.me_reset_pwd_success_, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("BACK_TO_LEVEL", 1);
        if (null != launchInfo) {
            intent.putExtra("SIGN_UP_LAUNCH_COUNTRY", launchInfo.country);
            intent.putExtra("SIGN_UP_LAUNCH_PHONE", launchInfo.phone);
        }
        intent.putExtra("LAUNCH_CLEAR_PWD", true);
        finishWithIntent(intent);
    }

    /**
     * Returns `BACK_TO_LEVEL` -1 and stores the phone in the repository. A null country is stored
     * with an empty country code.
     */
    private void returnToPreviousLevel() {
        Intent intent = new Intent();
        intent.putExtra("BACK_TO_LEVEL", -1);
        if (null != launchInfo) {
            intent.putExtra("SIGN_UP_LAUNCH_COUNTRY", launchInfo.country);
            intent.putExtra("SIGN_UP_LAUNCH_PHONE", launchInfo.phone);
            VerificationRepository.getInstance().savePhone(
                    null == launchInfo.country ? "" : launchInfo.country.getCountryCode(), launchInfo.phone);
        }
        finishWithIntent(intent);
    }

    /**
     * Only types 1 and 2 close the screen after a successful verification. Other types stay open.
     */
    private void finishByLaunchType() {
        switch (launchType) {
            case 1:
                returnWithPwdReset();
                break;
            case 2:
                returnToPreviousLevel();
                break;
            default:
                break;
        }
    }

    /**
     * Status -1 hides loading and reports the error, 2 hides loading and finishes by launch type,
     * and 1 shows loading.
     */
    private void handleVerifyResult(LoginResult info) {
        if (null == info) return;
        switch (info.status) {
            case -1:
                hideLoading();
                handleResetError(info);
                break;
            case 2:
                hideLoading();
                finishByLaunchType();
                break;
            case 1:
                showLoading();
                break;
            default:
                break;
        }
    }

    private void dismissForgetPwdDialog() {
        if (null != forgetPwdDialog && forgetPwdDialog.isShowing())
            forgetPwdDialog.dismiss();
    }

    /**
     * Does nothing while a dialog is already showing, so repeated triggers don't stack dialogs.
     * The email is stored in the repository and highlighted in the message. The yes button
     * dismisses the dialog after its click animation, while the close button dismisses it at once.
     */
    private void showForgetPwdDialog(LoginInfo info) {
        if (null != forgetPwdDialog && forgetPwdDialog.isShowing()) return;
        String email = null == info ? "" : info.email;
        VerificationRepository.getInstance().setEmail(email);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Hold_Dialog_Base);
        View root = View.inflate(getApplicationContext(), R.layout.me_login_dialog_forget_pwd, null);
        String msg = getString(R.string.me_verification_email_send_msg, email);
        ((TextView) root.findViewById(R.id.forget_pwd_msg)).
                setText(ScreenUtils.highlight(msg, email, "#FF395CFF", 0, 0));
        root.findViewById(R.id.dialog_btn_yes).setOnClickListener(this::onDialogYesClick);
        root.findViewById(R.id.dialog_close_iv).setOnClickListener(this::onDialogCloseClick);
        builder.setView(root);
        forgetPwdDialog = builder.create();
        forgetPwdDialog.show();
    }

    private void onShowDialogChanged(Boolean show) {
        // Only a true value opens the dialog, and only for launch types 4, 5 or 7 with a non-empty
        // email.
        if (null == show || !show) return;
        if (!TextUtils.isEmpty(launchInfo.email) &&
                (launchType == 4
            || launchType == 5
            || launchType == 7)) {
            LoginInfo info = new LoginInfo();
            info.email = launchInfo.email;
            showForgetPwdDialog(info);
        }
    }

    /**
     * Codes -100, 210107 and 210108 each get a fixed toast. Any other code goes to
     * `showErrorMessage` along with the launch email, or an empty string when there are no launch
     * params.
     */
    private void handleResetError(LoginResult info) {
        if (null == info) return;
        switch (info.code) {
            case -100:
                Toast.makeText(getApplicationContext(), R.string.me_verification_pwd_not_match, Toast.LENGTH_SHORT).show();
                break;
            case 210107:
                Toast.makeText(getApplicationContext(), R.string.me_reset_pwd_failed, Toast.LENGTH_SHORT).show();
                break;
            case 210108:
                Toast.makeText(getApplicationContext(), R.string.me_bind_phone_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                String email = null == launchInfo ? "" : launchInfo.email;
                super.showErrorMessage(info.code, info.message, email);
                break;
        }
    }

    @Override
    public int getPageId() {
        return 93;
    }

    @Override
    protected void initViewModels() {
        // The repository `LiveData` is observed with this activity as owner, so its callbacks stop
        // when the activity is destroyed even though the singleton lives on.
        VerificationViewModel viewModel = new ViewModelProvider(this,
                new ViewModelFactory(VshowApplication.getInstance())).get(VerificationViewModel.class);
        viewModel.getEventData().observe(this, this::handleViewModelEvent);
        viewModel.getSendResult().observe(this, this::handleSendResult);
        VerificationRepository.getInstance().getShowEmailDialog().observe(this, this::onShowDialogChanged);
        VerificationRepository.getInstance().getVerifyResult().observe(this, this::handleVerifyResult);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent intent) {
        super.onActivityResult(reqCode, resCode, intent);

        // A canceled child or an unrelated request code leaves this screen open so the user can
        // try again.
        if (resCode == Activity.RESULT_OK) {
            if (reqCode == 10 || reqCode == 11
                    || reqCode == 12) {
                // The child's intent is passed up unchanged, so data set by the reset, bind or
                // sign-up screen reaches the original caller.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch params are parsed before `super.onCreate` so `launchType` and `launchInfo` are
        // set before base-class setup reaches `initFragment`.
        readLaunchParams(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLaunchParams(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity window goes away, avoiding a leaked-window
        // error.
        dismissForgetPwdDialog();
        super.onDestroy();
    }

    @Override
    protected void initFragment(Bundle from) {
        VerificationCodeFragment fragment = (VerificationCodeFragment) findFragment(VerificationCodeFragment.class);
        // A fragment that already exists is kept rather than replaced with a second one. One that
        // was restored after recreation has lost its launch type and account, so it gets them again.
        if (null != fragment) {
            fragment.launchType = launchType;
            fragment.params = launchInfo;
            return;
        }
        showFragment(R.id.activity_settings_content_layout, VerificationCodeFragment.newInstance(launchType, launchInfo));
    }

    @Override
    protected boolean useDefaultContentLayout() {
        return true;
    }
}

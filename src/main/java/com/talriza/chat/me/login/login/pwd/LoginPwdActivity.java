/*
 * Hosts the password login screen: it reads a LoginInfo from the launch intent, places
 * LoginPwdFragment in the content layout and reacts to LoginPwdViewModel through LiveData
 * observers. A login result with code 0 saves the account, tells the view model and finishes with
 * RESULT_OK. Any other result shows an error and, after repeated wrong-password codes, offers a
 * login by verification code instead. That verification screen is started with request code 10,
 * and its OK result can close this screen too so that the result passes back to the caller.
 */
package com.talriza.chat.me.login.login.pwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.ConfirmDialog;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.common.bean.LoginInfo;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;

import java.io.Serializable;

public class LoginPwdActivity extends BaseActivity {

    private LoginPwdViewModel viewModel;
    private LoginInfo loginInfo;
    /**
     * Counts wrong-password responses (code 210206). Only accepting the verification offer resets
     * it, so once it reaches 3 every further wrong-password response shows the dialog again.
     */
    private int wrongPwdCount = 0;
    private androidx.appcompat.app.AlertDialog dialog;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Both branches use request code 10, which is what onActivityResult matches. An email present
     * takes the email route; otherwise the phone and country copied by start are used.
     */
    private void goToVerification(LoginInfo loginInfo) {
        if (hasAccount()) {
            VerificationCodeActivity.startForEmail(
                    this,
                    10,
                    5,
                    loginInfo.email);
        } else {
            VerificationCodeActivity.startForPhone(
                    this,
                    10,
                    1,
                    loginInfo.phone,
                    loginInfo.country);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Keeps the previous loginInfo when the intent has no LoginInfo under "key_info", so a new
     * intent without it does not clear the account.
     */
    private void readLoginInfo(Intent intent) {
        if (intent == null) return;
        Serializable info = intent.getSerializableExtra("key_info");
        if (info instanceof LoginInfo) {
            this.loginInfo = (LoginInfo) info;
        }
    }

    /**
     * True only after startWithAccount with a non-empty account, since start never sets email.
     */
    private boolean hasAccount() {
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.email);
    }

    public static void start(Activity activity, LoginParams params, int requestCode) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.countryCode = params.countryCode;
        loginInfo.phone = params.phone;
        loginInfo.country = params.country;

        launch(activity, loginInfo, requestCode);
    }

    private static void launch(Activity activity, LoginInfo loginInfo, int requestCode) {
        Intent intent = new Intent(activity, LoginPwdActivity.class);
        intent.putExtra("key_info", loginInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithAccount(Activity activity, String account, int requestCode) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.email = account;

        launch(activity, loginInfo, requestCode);
    }

    private void handleLoginResult(LoginBean checkResult) {
        // A null result counts as a failure with code -1 and an empty message, so the error path
        // never dereferences it.
        if (checkResult == null || checkResult.getCode() != 0) {
            int code = checkResult == null ? -1 : checkResult.getCode();
            String errMsg = checkResult == null ? "" : checkResult.getMsg();
            String accountExt = loginInfo != null ? loginInfo.email : "";
            errMsg = getErrorMessage(code, errMsg, accountExt);
            viewModel.setErrorMessage(errMsg);
            // After three wrong-password responses, suggest verification instead.
            if (code == 210206) {
                // Example: the first two 210206 responses only show the error text; the third
                // makes the count 3 and opens the dialog.
                wrongPwdCount++;
                if (wrongPwdCount >= 3) {
                    showPwdErrorDialog();
                }
            }
            return;
        }

        // Saves the phone value as the login account before the view model is told and the screen
        // finishes with RESULT_OK.
        saveLoginAccount(loginInfo.phone);
        viewModel.onLoginSuccess();
        finishWithResult(RESULT_OK, true);
    }

    private void handleLoadingState(Integer state) {
        // Only state 1 shows loading; null or any other value hides it.
        if (state != null && state == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void showPwdErrorDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.configure(this, 0, R.string.pwd_error_times_dialog_tip, R.string.no, R.string.yes, DialogStyles.CONFIRM, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dismissDialog();
                // Resetting before leaving means the count starts over if the user comes back and
                // tries passwords again.
                wrongPwdCount = 0;
                goToVerification(loginInfo);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Adds the fragment only when findFragment finds none, such as after the activity is
        // recreated, so two copies are not stacked.
        LoginPwdFragment fragment = findFragment(LoginPwdFragment.class);
        if (fragment == null) {
            addFragment(R.id.activity_settings_content_layout, LoginPwdFragment.newInstance());
        }
    }

    @Override
    protected void initObservers() {
        ViewModelProvider provider = new ViewModelProvider(this, new ViewModelFactory(getApplication()));
        viewModel = provider.get(LoginPwdViewModel.class);
        viewModel.setLoginInfo(loginInfo);
        viewModel.getUiEvent().observe(this, this::onUiEvent);
        viewModel.getLoadingState().observe(this, this::handleLoadingState);
        viewModel.getLoginResult().observe(this, this::handleLoginResult);
        viewModel.getVerifyEvent().observe(this, this::goToVerification);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Clears the typed password whenever the verification screen returns OK.
                    if (viewModel != null) viewModel.setPassword("");
                    if (data != null) {
                        int backLevel = data.getIntExtra("BACK_TO_LEVEL", 1);
                        // BACK_TO_LEVEL defaults to 1, which keeps this screen open. A value of 0
                        // or less forwards the same data with RESULT_OK and finishes, so a
                        // returned level of 0 closes this screen as well.
                        if (backLevel < 1) {
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getPageId() {
        return 92;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loginInfo is read before super.onCreate so the field is already set by the time
        // base-class setup runs.
        readLoginInfo(getIntent());
        // On API 26 and above, excludes the whole window and all its descendants from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLoginInfo(intent);
    }
}

/*
 * Runs the last step of sign-up for an account reached by email or by phone. The account fields
 * come in as intent extras and are read before the base class is created. They pick which
 * `SignUpLastFragment` is hosted. Two view models are observed. The sign-up state drives the
 * loading indicator, error messages, and a finish with `RESULT_OK` after the login data is saved.
 * A successful email login result also finishes with `RESULT_OK`, so the caller gets the same
 * result from either path.
 */
package com.talriza.chat.me.login.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.SignUpResult;
import com.talriza.chat.me.login.login.email.EmailLoginViewModel;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;

import java.io.Serializable;

public class SignUpLastActivity extends BaseActivity {

    /**
     * A non-empty `email` makes `initFragment` pick the email path. Otherwise `phone` and
     * `country` are used, and `smsToken` is passed on either way.
     */
    private String email;
    private String phone;
    private CountryInfo country;
    private String smsToken;

    private SignUpViewModel signUpViewModel;
    private EmailLoginViewModel emailViewModel;

    /**
     * A null intent leaves the current values untouched. `country` is only overwritten when the
     * extra really is a `CountryInfo`, so a missing or other-typed extra keeps the earlier value,
     * which is null on first launch.
     */
    private void readIntentExtras(Intent intent) {
        if (null == intent) return;
        email = intent.getStringExtra("key_email");
        smsToken = intent.getStringExtra("key_sms_token");
        phone = intent.getStringExtra("key_phone");
        Serializable serializable = intent.getSerializableExtra("key_country");
        if (serializable instanceof CountryInfo) {
            country = (CountryInfo) serializable;
        }
    }

    /**
     * 开启当前页面
     * @param activity 当前所在activity页面
     * @param info 待注册信息
     * @param reqCode 跳转当前页面的请求码值
     */
    public static void start(Activity activity, LoginParams info, int reqCode) {
        // A null `info` launches nothing. The extra keys must match those in `readIntentExtras`,
        // and `reqCode` comes back to the caller's `onActivityResult` when this page finishes.
        if (null == info) return;
        Intent intent = new Intent(activity, SignUpLastActivity.class);
        intent.putExtra("key_country", info.country);
        intent.putExtra("key_phone", info.phone);
        intent.putExtra("key_sms_token", info.smsToken);
        intent.putExtra("key_email", info.email);
        activity.startActivityForResult(intent, reqCode);
    }

    private void showNextStep() {
        showLoading();
    }

    /**
     * Loading is hidden before the null check, so it goes away even for a null result. Code 210003
     * gets a fixed toast. Any other code is turned into text by `getErrorMessage` together with
     * the email and posted through the sign-up view model.
     */
    private void handleSignUpFailure(SignUpResult result) {
        hideLoading();
        if (null == result) return;
        if (210003 == result.code)
            Toast.makeText(getApplicationContext(), R.string.me_sign_up_failed, Toast.LENGTH_SHORT).show();
        else {
            String msg = getErrorMessage(result.code, result.message, email);
            if (null != signUpViewModel) signUpViewModel.postMessage(msg);
        }
    }

    /**
     * Status 1 keeps the loading indicator up through `showNextStep`. Any other non-null value
     * hides it, and null is ignored.
     */
    private void handleSendStatus(Integer status) {
        if (null == status) return;
        if (1 == status) showNextStep();
        else hideLoading();
    }

    private void onLoginResult(LoginBean result) {
        // A null result is treated as code -1 with an empty message, so it still produces an error
        // message. Only code 0 finishes the page.
        if (null == result || result.getCode() != 0) {
            String msg = getErrorMessage(null == result ? -1 : result.getCode(),
                    null == result ? "" : result.getMsg(), email);
            if (null != emailViewModel) emailViewModel.postMessage(msg);
        } else finishWithResult(Activity.RESULT_OK, false);
    }


    /**
     * Status 1 shows loading, -1 reports the failure, and 2 completes sign-up. Other values are
     * ignored.
     */
    private void handleSignUpState(SignUpResult result) {
        if (null == result) return;
        switch (result.status) {
            case 1:
                showNextStep();
                break;
            case -1:
                handleSignUpFailure(result);
                break;
            case 2:
                // The login data is saved before finishing, so the caller already sees the
                // signed-in account when it receives `RESULT_OK`.
                saveLoginData(result.loginData);
                onSignUpSuccess();
                break;
            default:
                break;
        }
    }

    private void onSignUpSuccess() {
        hideLoading();
        finishWithResult(Activity.RESULT_OK, false);
    }

    @Override
    public int getPageId() {
        return 92;
    }

    @Override
    protected void initViewModels() {
        // Both view models use the same factory and are scoped to this activity, so they survive
        // configuration changes together with it.
        emailViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication())).get(EmailLoginViewModel.class);
        emailViewModel.getEventData().observe(this, this::handleViewModelEvent);
        emailViewModel.getLoadingStatus().observe(this, this::handleSendStatus);
        emailViewModel.getLoginResult().observe(this, this::onLoginResult);
        signUpViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication())).get(SignUpViewModel.class);
        signUpViewModel.getSignUpState().observe(this, this::handleSignUpState);
        signUpViewModel.getUserEvent().observe(this, this::onUserEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before `super.onCreate` so that base-class setup reaching
        // `initFragment` already has the email, phone and token.
        readIntentExtras(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New extras only update the fields. An already shown fragment is not rebuilt with them.
        readIntentExtras(intent);
    }

    @Override
    protected void initFragment(Bundle from) {
        SignUpLastFragment fragment = (SignUpLastFragment) findFragment(SignUpLastFragment.class);
        // A fragment that already exists, for example one restored after recreation, is kept so a
        // second copy is not stacked on top.
        if (null != fragment) return;

        if (!TextUtils.isEmpty(email))
            showFragment(R.id.activity_settings_content_layout, SignUpLastFragment.newInstanceForEmail(email, smsToken));
        else
            showFragment(R.id.activity_settings_content_layout, SignUpLastFragment.newInstanceForPhone(phone, country, smsToken));
    }

    @Override
    protected boolean useDefaultContentLayout() {
        return true;
    }
}

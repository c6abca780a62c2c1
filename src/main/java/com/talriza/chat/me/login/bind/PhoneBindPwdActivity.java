/*
 * Collects a password for binding a phone number or email to the account, then saves the bound
 * details and returns them to the caller. A caller starts it with launchWithPhone or
 * launchWithEmail. parseIntent copies the extras into fields, and setupFragment passes them to
 * PhoneBindFormFragment. BindViewModel's result and error LiveData then drive handleResult. On a
 * success status, onBindSuccess writes login details to AccountManager, asks the view model to
 * bind, and finishes with a result intent carrying the bound values.
 */
package com.talriza.chat.me.login.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.camera.recorder.common.base.LoginState;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.LoginResult;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.account.AccountManager;

import java.io.Serializable;

public class PhoneBindPwdActivity extends BaseActivity {

    private CountryInfo country;
    private String phone;
    private String email;
    private String smsToken;
    /**
     * Read from SIGN_UP_LAUNCH_TYPE and defaults to 2 when absent. Wherever it is checked, 4, 5
     * and 7 take the email path and any other value takes the phone path.
     */
    private int launchType;

    private BindViewModel viewModel;

    @Override
    protected void observeViewModel() {
        // Built with the application-wide factory. Observing with this activity as owner means
        // results arrive only while it is at least started, and the observers are removed on
        // destroy.
        viewModel = new ViewModelProvider(this, new ViewModelFactory(VshowApplication.getInstance())).get(BindViewModel.class);
        viewModel.getResultLiveData().observe(this, result -> handleResult(result));
        viewModel.getErrorLiveData().observe(this, error -> handleError(error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate so the fields are already set if the base class calls
        // setupFragment while it creates the activity.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the fields when this instance is reused. The form fragment is not rebuilt
        // here, but onBindSuccess reads the new values.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {

            launchType = intent.getIntExtra("SIGN_UP_LAUNCH_TYPE", 2);

            // Only smsToken and email are read here. phone and country keep whatever they held
            // before, which is null on a first launch.
            if (launchType == 7 || launchType == 4 || launchType == 5) {

                smsToken = intent.getStringExtra("key_sms_token");
                email = intent.getStringExtra("key_email");

            } else {

                smsToken = intent.getStringExtra("key_sms_token");
                phone = intent.getStringExtra("key_phone");
                // When the extra is missing or has another type, the instanceof check leaves
                // country unchanged.
                Serializable serializableExtra = intent.getSerializableExtra("key_country");
                if (serializableExtra instanceof CountryInfo) {
                    country = (CountryInfo) serializableExtra;
                }

            }
        }
    }

    /**
     * A null params starts nothing, so the caller gets no activity result. launchType must not be
     * 4, 5 or 7, or parseIntent reads only the email extras and ignores the phone and country put
     * here.
     */
    public static void launchWithPhone(Activity activity, LoginParams params, int requestCode, int launchType) {
        if (params == null) {
            return;
        }
        Intent intent = new Intent(activity, PhoneBindPwdActivity.class);
        intent.putExtra("key_country", params.country);
        intent.putExtra("key_phone", params.phone);
        intent.putExtra("key_sms_token", params.smsToken);
        intent.putExtra("SIGN_UP_LAUNCH_TYPE", launchType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Counterpart for email. launchType should be 4, 5 or 7, because for other values parseIntent
     * looks for phone extras and never reads the email put here.
     */
    public static void launchWithEmail(Activity activity, LoginParams params, int requestCode, int launchType) {
        if (params == null) {
            return;
        }
        Intent intent = new Intent(activity, PhoneBindPwdActivity.class);
        intent.putExtra("key_email", params.email);
        intent.putExtra("key_sms_token", params.smsToken);
        intent.putExtra("SIGN_UP_LAUNCH_TYPE", launchType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupFragment(Bundle savedInstanceState) {
        addFragment(PhoneBindFormFragment.newInstance(phone, smsToken, country, email, launchType), 0);
    }

    /**
     * The tag is the position as a string, for example "0" for the form. A fragment that is
     * already added is shown again instead of added twice. commitAllowingStateLoss lets the commit
     * run even after the activity state was saved, at the cost that the change may be lost on
     * restore.
     */
    private void addFragment(Fragment targetFragment, int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
            targetFragment.setUserVisibleHint(true);
        } else {
            transaction.add(R.id.activity_settings_content_layout, targetFragment, position + "");
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    private void handleResult(LoginResult result) {
        if (result == null) {
            return;
        }

        // Status 1 calls onBindVerified and leaves the loading indicator as it is, while -1 and 2
        // hide it first. Any other status is ignored.
        switch (result.status) {
            case -1:
                hideLoading();
                handleFailure(result);
                break;
            case 1:
                onBindVerified();
                break;
            case 2:
                hideLoading();
                handleSuccess(result);
                break;
        }
    }

    private void handleSuccess(LoginResult result) {
        onBindSuccess(result);
    }

    private void handleFailure(LoginResult result) {
        if (result == null) {
            return;
        }
        // The message is replaced before the switch, so the default branch shows the generic
        // bind-failed text instead of whatever message the result carried.
        result.message = getString(R.string.me_bind_phone_failed);
        switch (result.errorCode) {
            case 210108:
                Toast.makeText(getApplicationContext(), R.string.me_bind_phone_failed, Toast.LENGTH_SHORT).show();

                break;
            case 210107: {
                Toast.makeText(getApplicationContext(), R.string.me_reset_pwd_failed, Toast.LENGTH_SHORT).show();
            }
            break;
            case -100:
                Toast.makeText(getApplicationContext(), R.string.me_verification_pwd_not_match, Toast.LENGTH_SHORT).show();
                break;
            default:
                super.showError(result.errorCode, result.message, null);
                break;
        }
    }

    private void onBindSuccess(LoginResult result) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TO_LEVEL", Activity.RESULT_OK);

        // Launch types 4, 5 and 7 bind an email account; all others bind a phone
        if (launchType == 7 || launchType == 4 || launchType == 5) {

            // For a visitor, this marks the bind as done and stores login_type 3 on this email
            // path (1 on the phone path).
            if (LoginState.isVisitor()) {
                AccountManager.getInstance().putBoolean("visitor_bind_success", true);
                AccountManager.getInstance().putInt("login_type", 3);
                showToast(R.string.connect_success);
            }
            if (!TextUtils.isEmpty(email)) {
                AccountManager.getInstance().putString("login_last_email", email);
            }

            if (!TextUtils.isEmpty(result.password)) {
                AccountManager.getInstance().putString("login_password", result.password);
            }

            // The view model is told about the new binding before the activity finishes. The
            // password saved above is the one returned in the result, and it is skipped when
            // empty.
            viewModel.bindEmail(email);
            intent.putExtra("SIGN_UP_LAUNCH_EMAIL", email);

        } else {

            if (LoginState.isVisitor()) {
                AccountManager.getInstance().putBoolean("visitor_bind_success", true);
                AccountManager.getInstance().putInt("login_type", 1);
                showToast(R.string.connect_success);
            }

            if (!TextUtils.isEmpty(phone)) {
                AccountManager.getInstance().putString("login_last_phone", phone);
            }
            if (country != null && !TextUtils.isEmpty(country.getCountryCode())) {
                AccountManager.getInstance().putString("login_last_phone_cc", country.getCountryCode());
            }
            if (!TextUtils.isEmpty(result.password)) {
                AccountManager.getInstance().putString("login_password", result.password);
            }

            // A missing country sends an empty code, whereas login_last_phone_cc above is written
            // only when a code is present.
            viewModel.bindPhone(country == null ? "" : country.getCountryCode(), phone);
            intent.putExtra("SIGN_UP_LAUNCH_COUNTRY", country);
            intent.putExtra("SIGN_UP_LAUNCH_PHONE", phone);

        }
        finishWithResult(intent);
    }


    @Override
    public int getPageId() {
        return 92;
    }
}

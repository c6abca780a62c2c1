/*
 * Runs the phone-number step of sign-up and phone binding. On creation it reads the launch type,
 * country and phone from the intent, then opens the Google Play services phone-number hint picker.
 * A picked number is split into country and local part for CountrySelectListener and sent to
 * SignUpViewModel.checkPhone, whose loading, check and error LiveData are observed from
 * initViewModels. handleCheckResult then branches on signUpType and the server's exists flag to
 * show an already-registered dialog or an error, or to start the verification-code, password-login
 * or final sign-up screen. Results from those screens come back through onActivityResult, which
 * may finish this activity and pass their data on to its own caller.
 */
package com.talriza.chat.me.login.verification.phonecheck;

import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.PhoneCheckBean;
import com.talriza.chat.me.login.login.pwd.LoginPwdActivity;
import com.talriza.chat.me.login.selectcountry.SelectCountryActivity;
import com.talriza.chat.me.login.selectcountry.CountryRepository;
import com.talriza.chat.me.login.selectcountry.CountrySelectListener;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.me.login.signup.SignUpLastActivity;
import com.talriza.chat.me.login.signup.SignUpFragment;
import com.talriza.chat.me.login.signup.SignUpViewModel;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;

import java.io.Serializable;

public class PhoneCheckActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Full number returned by the hint picker, or null if none was picked; isSamePhone compares
     * checked params against it.
     */
    private String phoneNumber;
    /**
     * Result code of the hint picker. onActivityResult writes it and the delayed report in
     * requestPhoneHint reads it. It stays 0 until the picker returns.
     */
    private int hintResultCode;
    /**
     * Launch type from SIGN_UP_LAUNCH_TYPE, default 0; handleCheckResult acts only on 0, 2 and 6.
     */
    private int signUpType;
    /**
     * Only the latest already-registered dialog is held here; showPhoneExistDialog dismisses the
     * previous one before replacing it.
     */
    private AlertDialog dialog;

    /**
     * Initial country and phone handed to SignUpFragment; phone is null when its extra is absent.
     */
    private CountryInfo country;
    private String phone;

    private CountrySelectListener viewModel;
    private SignUpViewModel signUpViewModel;

    @Override
    protected void initViewModels() {
        // SignUpViewModel is created through the application-aware ViewModelFactory, while
        // CountrySelectListener uses NewInstanceFactory; both are scoped to this activity.
        ViewModelProvider mViewModelFactory = new ViewModelProvider(this,
                new ViewModelFactory(getApplication()));
        viewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(CountrySelectListener.class);
        viewModel.getSelectCountryEvent().observe(this, result -> handleCountryResult(result));
        signUpViewModel = mViewModelFactory.get(SignUpViewModel.class);
        signUpViewModel.getLoadingState().observe(this, state -> handleExistState(state));
        signUpViewModel.getCheckResult().observe(this, loginParams -> handleCheckResult(loginParams));
        signUpViewModel.getErrorResult().observe(this, result -> handleErrorResult(result));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the hint picker started in requestPhoneHint; it is handled entirely here
        // and returns before the switch below.
        if (requestCode == 1001) {
            // Stored so the 500 ms delayed report in requestPhoneHint can see which outcome
            // arrived.
            this.hintResultCode = resultCode;
            if (resultCode == RESULT_OK) {
                // Get the User's one and only Credential.
                Credential credential = data.getParcelableExtra(com.google.android.gms.auth.api.credentials.Credential.EXTRA_KEY);
                phoneNumber = credential.getId();
                StatsReporter.reportValues(100251, "0", "0");
                Logger2.debug("PhoneCheckActivity", "phone num:" + phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // If no country matches the number, the hint is dropped and no check request
                    // is made.
                    CountryInfo country = CountryRepository.findByPhone(this, phoneNumber);
                    if (country != null) {
                        viewModel.setCountry(country);
                        int phoneLength = phoneNumber.length();
                        String phonePrefix = country.getCode();
                        // Skips one leading character plus the code's length. Example: phoneNumber
                        // "+4412345" with a code of length 2 gives startIndex 3 and phone "12345".
                        int startIndex = phonePrefix.length() + 1;
                        String phone = phoneNumber.substring(startIndex, phoneLength);
                        viewModel.setPhone(phone);
                        // The full number, not the local part, is checked; the same string is what
                        // isSamePhone later compares against.
                        signUpViewModel.checkPhone(phoneNumber);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the hint dialog
                StatsReporter.reportValues(100251, "1", "1");
            } else if (resultCode == 1002) {
                StatsReporter.reportValue(200253, "1");
            } else if (resultCode == 1001) {
                StatsReporter.reportValues(100251, "0", "1");
            } else {
                StatsReporter.reportValues(100251, "1", "1");
            }
            return;
        }
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Country chosen in SelectCountryActivity, which handleCountryResult opens
                    // with request 10.
                    CountryInfo country = (CountryInfo) data.getSerializableExtra("countryCode");
                    viewModel.setCountry(country);
                }
                break;
            // 12, 13 and 14 are the verification-code, password-login and final sign-up screens
            // started here; all five codes share the same pass-through.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Marks results from SignUpLastActivity, the path that skipped SMS
                    // verification by using the server's SMS access token.
                    if (requestCode == 14) {
                        data.putExtra("SIGNUP_NO_SMS_CODE", 1);
                    }
                    // With the default level of 2 this activity stays open. A level of 0 or 1
                    // forwards the data, including any added flag, to this activity's caller and
                    // closes it, so a chain of screens can unwind together.
                    int backLevel = data.getIntExtra("BACK_TO_LEVEL", 2);
                    if (backLevel < 2) {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so signUpType, country and phone already hold
        // their values for any setup the base class runs, such as addSignUpFragment.
        readIntentExtras(getIntent());
        super.onCreate(savedInstanceState);
        try {
            // The hint picker opens right away. If it cannot be started, the exceptions are caught
            // and the screen simply stays as it is.
            requestPhoneHint();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes the fields. addSignUpFragment adds a fragment only when none exists, so
        // an already shown SignUpFragment keeps its earlier arguments.
        readIntentExtras(intent);
    }

    @Override
    protected void addSignUpFragment(@Nullable Bundle savedInstanceState) {
        if (findFragment(SignUpFragment.class) == null) {
            addFragment(R.id.activity_settings_content_layout,
                    SignUpFragment.newInstance(signUpType,country,phone));
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity goes away, so it does not stay attached to a
        // destroyed window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    private void navigateToLoginPassword(LoginParams loginParams) {
        dismissDialog();
        LoginPwdActivity.start(this, loginParams, 13);
    }

    /**
     * True only when the checked number is exactly the one picked from the hint. With no hint
     * picked it is always false.
     */
    private boolean isSamePhone(LoginParams loginParams) {
        if (loginParams == null || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Example: dial code "+44" and phone "12345" join to "+4412345", which must equal
        // phoneNumber character for character.
        return (loginParams.country.getDialCode() + loginParams.phone).equals(phoneNumber);
    }

    private void loadDefaultCountry() {
        viewModel.resetInput();
    }

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            signUpType = intent.getIntExtra("SIGN_UP_LAUNCH_TYPE",
                    0);

            Serializable countrySer = intent.getSerializableExtra("SIGN_UP_LAUNCH_COUNTRY");
            // A missing extra or one of another type leaves country unchanged, so a new intent
            // without it keeps the earlier value.
            if (countrySer instanceof CountryInfo){
                this.country = (CountryInfo) countrySer;
            }
            phone = intent.getStringExtra("SIGN_UP_LAUNCH_PHONE");
        }
    }

    private void onLoginLinkAnimated(LoginParams loginParams, View v, Animator animat) {
        navigateToLoginPassword(loginParams);
    }

    private void onChangePhoneAnimated(View v, Animator animat) {
        dismissDialog();
        loadDefaultCountry();
    }

    private void onCancelAnimated(View v, Animator animat) {
        dismissDialog();
        loadDefaultCountry();
    }

    private void onLoginClicked(LoginParams loginParams, View v) {
        // The click animation runs first; navigation happens only when ClickAnimator calls back,
        // tied to this activity's lifecycle.
        ClickAnimator.animateClick(v, getLifecycle(), (view, animator) ->
                onLoginLinkAnimated(loginParams, view, animator));
    }

    private void onChangePhoneClicked(View v) {
        // Change phone and cancel act the same: close the dialog and reset the input through
        // resetInput.
        ClickAnimator.animateClick(v, getLifecycle(), (view, animator) -> onChangePhoneAnimated(view, animator));
    }

    private void onCancelClicked(View v) {
        ClickAnimator.animateClick(v, getLifecycle(), (view, animator) -> onCancelAnimated(view, animator));
    }

    @Override
    public int getPageId() {
        return 91;
    }

    public static void start(Activity context, int requestCode, int type) {
        Intent i = new Intent(context, PhoneCheckActivity.class);
        i.putExtra("SIGN_UP_LAUNCH_TYPE", type);

        // Request 11 starts from the account's bound country; any other code starts from the
        // current country.
        if(requestCode == 11){
            i.putExtra("SIGN_UP_LAUNCH_COUNTRY", AccountManager.getInstance().getBoundCountry());
        }else{
            i.putExtra("SIGN_UP_LAUNCH_COUNTRY", AccountManager.getInstance().getCurrentCountry());
        }

        // The same requestCode is what the caller's onActivityResult receives back.
        context.startActivityForResult(i, requestCode);
    }

    private void handleCheckResult(LoginParams loginParams) {
        // A null result is ignored, and so is a null phoneCheck in the branches below.
        if (null == loginParams) return;

        PhoneCheckBean checkBean = loginParams.phoneCheck;

        // Code 0 is treated as success; any other code on a non-null bean goes to
        // showErrorMessage.
        if (checkBean != null && checkBean.getCode() == 0) {
            PhoneCheckBean.DataBean dataBean = checkBean.getData();
            // Type 0: an existing number offers login through the dialog, and a new number goes to
            // verification.
            if (signUpType == 0) {
                if (dataBean != null && dataBean.getExists()) {
                    //直接弹框
                    showPhoneExistDialog(loginParams);

                } else {
                    // When the number came from the hint picker and the server returned an SMS
                    // access token, SMS verification is skipped. The token is put into the params
                    // and the final sign-up screen opens with request 14.
                    if (isSamePhone(loginParams) && dataBean != null && !TextUtils.isEmpty(dataBean.getSmsAccessToken())) {
                        loginParams.smsToken = dataBean.getSmsAccessToken();
                        SignUpLastActivity.start(PhoneCheckActivity.this, loginParams, 14);
                    } else {
                        VerificationCodeActivity.startForPhone(PhoneCheckActivity.this, 12, signUpType, loginParams.phone, loginParams.country);
                    }
                }
            } else if (signUpType == 2) {
                // Type 2: an existing number cannot be bound, so an error is shown instead of
                // continuing.
                if (dataBean != null && dataBean.getExists()) {
                    if (null != signUpViewModel) {
                        signUpViewModel.showError(getString(R.string.me_bind_phone_exist));
                    }
                } else {
                    VerificationCodeActivity.startForPhone(PhoneCheckActivity.this, 12, signUpType, loginParams.phone, loginParams.country);
                }
            } else if (signUpType == 6) {
                // Type 6 acts like type 0, but without the SMS-token shortcut.
                if (dataBean != null && dataBean.getExists()) {
                    //直接弹框
                    showPhoneExistDialog(loginParams);
                } else {
                    VerificationCodeActivity.startForPhone(PhoneCheckActivity.this, 12, signUpType, loginParams.phone, loginParams.country);
                }
            }
        } else if (checkBean != null) {
            showErrorMessage(checkBean.getCode(), checkBean.getMsg(), loginParams.extraInfo);
        }
    }

    private void handleExistState(Integer st) {
        // Only state 1 shows loading; null or any other value hides it.
        if (st != null && st == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        // Asks for a phone-number hint; the picker is started as an intent sender rather than a
        // normal activity.
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            // Request code 1001 is what onActivityResult matches to recognise the picker's result.
            startIntentSenderForResult(intent.getIntentSender(), 1001, null, 0, 0, 0);
        } catch (ActivityNotFoundException e) {
        }
        // Report shortly afterwards whether the hint picker came back with 1002
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after launch on this thread's handler. If the picker has not
                // returned by then, hintResultCode is still 0 and the 100253 branch runs.
                if (hintResultCode != 1002) {
                    StatsReporter.report(100253);
                } else {
                    StatsReporter.reportValue(200253, "0");
                }
            }
        }, 500);
    }

    private void handleCountryResult(ApiResult<Object> res) {
        // Any non-null payload opens the country list; the payload's value itself is not read.
        if (res == null || res.getData() == null) return;
        startActivityForResult(new Intent(this, SelectCountryActivity.class), 10);
    }

    private void showPhoneExistDialog(LoginParams loginParams) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Hold_Dialog_Base);
        View mainView = View.inflate(getApplicationContext(),
                R.layout.me_login_dialog_phone_exist2,
                null);
        TextView tipsView = mainView.findViewById(R.id.tips);
        // The message is filled with the dial code and local phone taken from the checked params.
        tipsView.setText(getString(R.string.me_sign_up_phone_already_exist,
                loginParams.country.getDialCode(),
                loginParams.phone));

        // The login button opens password login with these same params under request 13.
        mainView.findViewById(R.id.login_btn_layout).setOnClickListener(v ->
                onLoginClicked(loginParams, v));

        mainView.findViewById(R.id.change_phone_layout).setOnClickListener(this::onChangePhoneClicked);
        mainView.findViewById(R.id.fl_cancel_btn).setOnClickListener(this::onCancelClicked);

        builder.setView(mainView);

        // Any earlier dialog is closed before the field is overwritten, so no shown dialog is left
        // without a reference.
        dismissDialog();
        dialog = builder.create();
        dialog.show();
    }
}

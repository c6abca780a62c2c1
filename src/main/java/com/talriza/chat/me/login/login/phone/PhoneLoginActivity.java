/*
 * Hosts a login screen that switches between phone and email login fragments under two title tabs,
 * and routes users onward based on account-existence checks. Three view models drive it: a
 * country/phone holder, an email login model and a sign-up model, whose LiveData results are
 * observed here. Each check either starts the password screen or shows a sign-up dialog whose
 * buttons animate, dismiss the shared dialog and then open verification or clear input.
 * Sub-screens launched for a result return a BACK_TO_LEVEL extra that decides whether this screen
 * finishes with the result or just reapplies the returned extras.
 */
package com.talriza.chat.me.login.login.phone;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginParams;
import com.talriza.chat.me.login.common.bean.PhoneCheckBean;
import com.talriza.chat.me.login.login.email.baen.EmailCheckBean;
import com.talriza.chat.me.login.login.email.EmailLoginFragment;
import com.talriza.chat.me.login.login.email.EmailLoginViewModel;
import com.talriza.chat.me.login.login.pwd.LoginPwdActivity;
import com.talriza.chat.me.login.selectcountry.SelectCountryActivity;
import com.talriza.chat.me.login.selectcountry.CountrySelectListener;
import com.talriza.chat.me.login.selectcountry.bean.CountryInfo;
import com.talriza.chat.me.login.signup.SignUpViewModel;
import com.talriza.chat.me.login.verification.VerificationCodeActivity;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;

import java.io.Serializable;
import java.util.List;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneTab, emailTab;
    /**
     * Tracks which of the two fragments is shown, so switchFragment can skip repeat taps and know
     * what to hide.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private PhoneLoginFragment phoneFragment;
    private EmailLoginFragment emailFragment;
    private EmailLoginViewModel emailLoginViewModel;
    private SignUpViewModel signUpViewModel;
    private View phoneIndicator, emailIndicator;

    /**
     * Holds only the most recently shown sign-up dialog; dismissDialog closes this one.
     */
    private AlertDialog dialog;
    private CountrySelectListener countryViewModel;

    /**
     * Read only in initViews to pick the first tab, so later values set by handleIntent don't
     * switch tabs on their own.
     */
    private String loginType;

    /**
     * Index 0 means the phone tab and any other value the email tab; it also becomes the fragment
     * tag, as "0" or "1".
     */
    private void switchFragment(Fragment fragment, int index) {
        if (fragment == currentFragment) {
            return;
        }
        updateTabs(index);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment added before is only shown again, so its state is kept instead of creating a
        // second copy in the container.
        if (fragment.isAdded()) {
            ft.show(fragment);
            fragment.setUserVisibleHint(true);
        } else {
            ft.add(R.id.activity_settings_content_layout, fragment, "" + index);
        }
        if (currentFragment != null && currentFragment.isAdded()) {
            ft.hide(currentFragment);
            currentFragment.setUserVisibleHint(false);
        }
        currentFragment = fragment;
        // Commits even after state has been saved, so a tap late in the lifecycle does not throw;
        // the change may be lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ViewStub phoneStub = findViewById(R.id.title_tab_layout_sutb);
        View inflate = phoneStub.inflate();
        inflate.findViewById(R.id.title_tab_layout).setVisibility(View.VISIBLE);
        phoneTab = inflate.findViewById(R.id.phone);
        phoneTab.setOnClickListener(this);
        emailTab = inflate.findViewById(R.id.email);
        emailTab.setOnClickListener(this);
        phoneIndicator = inflate.findViewById(R.id.phone_bg);
        emailIndicator = inflate.findViewById(R.id.email_bg);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // After recreation the fragment manager already holds the old fragments, so they are
        // reused here rather than adding duplicates; the one not hidden is taken as current.
        List<Fragment> list = fragmentManager.getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment instanceof PhoneLoginFragment) {
                    phoneFragment = (PhoneLoginFragment) fragment;
                    if (!fragment.isHidden()) {
                        currentFragment = fragment;
                    }
                } else if (fragment instanceof EmailLoginFragment) {
                    emailFragment = (EmailLoginFragment) fragment;
                    if (!fragment.isHidden()) {
                        currentFragment = fragment;
                    }
                }
            }
        }
        if (phoneFragment == null) {
            phoneFragment = new PhoneLoginFragment();
        }
        if (emailFragment == null) {
            emailFragment = new EmailLoginFragment();
        }

        // Runs before the first tab is chosen so loginType from the launch intent is known; it
        // also writes to countryViewModel and signUpViewModel, which must already exist.
        handleIntent(getIntent());

        // When a restored fragment is visible only the tab styling is synced, because
        // switchFragment would return early for the same fragment. Otherwise loginType "email"
        // opens the email tab and anything else, including null, opens the phone tab.
        if (currentFragment != null) {
            updateTabs(currentFragment == emailFragment ? 1 : 0);
        } else if (TextUtils.equals(loginType, "email")) {
            switchFragment(emailFragment, 1);

        } else {
            switchFragment(phoneFragment, 0);
        }
    }

    /**
     * Styles the selected tab bold with its indicator shown, and the other normal, greyed, with
     * its indicator gone.
     */
    private void updateTabs(int index) {
        if (index == 0) {
            phoneTab.setTextColor(Color.BLACK);
            phoneIndicator.setVisibility(View.VISIBLE);
            emailIndicator.setVisibility(View.GONE);
            phoneTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            emailTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            emailTab.setTextColor(Color.parseColor("#7D000000"));

        } else {
            emailTab.setTextColor(Color.BLACK);
            emailIndicator.setVisibility(View.VISIBLE);
            phoneIndicator.setVisibility(View.GONE);
            emailTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            phoneTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            phoneTab.setTextColor(Color.parseColor("#7D000000"));
        }
    }

    @Override
    protected boolean useTitleTabs() {
        return true;
    }

    @Override
    protected void initViewModels() {

        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        // Scoped to this activity, so its fragments asking the same provider get the same instance
        // and share the selected country and phone.
        countryViewModel = new ViewModelProvider(this, factory).get(CountrySelectListener.class);
        countryViewModel.getSelectCountryEvent().observe(this, apiResult -> handleCountrySelected(apiResult));

        // Prefills the phone field with the last phone number saved by AccountManager, unless it
        // is empty.
        String phone = AccountManager.getInstance().getString("login_last_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            countryViewModel.setPhone(phone);
        }

        ViewModelFactory modelFactory = new ViewModelFactory(getApplication());
        emailLoginViewModel = new ViewModelProvider(this, modelFactory).get(EmailLoginViewModel.class);
        emailLoginViewModel.getLoadingState().observe(this, integer -> handleEmailLoginState(integer));
        emailLoginViewModel.getEmailCheckResult().observe(this, emailCheckBean -> handleEmailCheck(emailCheckBean));
        // Errors from both the email and sign-up models go to the same handleApiError.
        emailLoginViewModel.getErrorResult().observe(this, apiResult -> handleApiError(apiResult));

        signUpViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication())).get(SignUpViewModel.class);
        signUpViewModel.getPhoneCheckResult().observe(this, loginParams -> handlePhoneCheck(loginParams));
        signUpViewModel.getErrorResult().observe(this, apiResult -> handleApiError(apiResult));
        signUpViewModel.getLoadingState().observe(this, integer -> handleSignUpState(integer));
    }

    /**
     * Only the value 1 shows the loading view; null and every other value hide it.
     */
    private void handleSignUpState(Integer integer) {
        if (integer != null && integer == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Acts only when the check response code is 0; a missing data block counts as "not registered"
     * and leads to the sign-up dialog.
     */
    private void handlePhoneCheck(LoginParams params) {
        if (params == null) {
            return;
        }
        PhoneCheckBean phoneCheckBean = params.phoneCheck;
        if (phoneCheckBean != null && phoneCheckBean.getCode() == 0) {
            PhoneCheckBean.DataBean bean = phoneCheckBean.getData();
            if (bean != null && bean.getExists()) {
                // Request code 15 brings the password screen's result back through the phone
                // branch of onActivityResult.
                LoginPwdActivity.start(this, params, 15);
            } else {
                showPhoneSignUpDialog(params);
            }
        }
    }

    private void showPhoneSignUpDialog(LoginParams params) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Hold_Dialog_Base);
        View v = View.inflate(getApplicationContext(), R.layout.me_login_dialog_phone_exist, null);
        TextView Tip = v.findViewById(R.id.tips);
        // Dereferences params.country, so a phone check result must carry a country.
        String message = getString(R.string.me_forget_pwd_phone_not_exist, params.country.getCountryCode(), params.phone);
        Tip.setText(message);

        TextView btn = v.findViewById(R.id.btn_tips);
        btn.setText(R.string.me_sign_up);
        View loginBtn = v.findViewById(R.id.login_btn_layout);
        // Confirming sign-up runs the click animation, then closes the dialog and starts phone
        // verification.
        loginBtn.setOnClickListener(v1 -> playPhoneSignUpAnimation(params, v1));

        View btn3 = v.findViewById(R.id.change_phone_layout);
        // The second button closes the dialog and clears the sign-up input so another number can
        // be entered.
        btn3.setOnClickListener(v1 -> playSignUpAnimation(v1));

        builder.setView(v);
        dialog = builder.create();

        dialog.show();
    }

    private void handleEmailLoginState(Integer integer) {
        if (integer != null && integer == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Ignores null results and any response code other than 0; an existing email opens the
     * password screen, otherwise a sign-up offer appears.
     */
    private void handleEmailCheck(EmailCheckBean emailCheckBean) {
        if (emailCheckBean == null || emailCheckBean.getCode() != 0) {
            return;
        }
        EmailCheckBean.DataBean bean = emailCheckBean.getData();
        if (bean != null) {
            if (bean.getExists()) {
                openEmailLogin(emailCheckBean.getEmail());
            } else {
                showEmailSignUpDialog(emailCheckBean.getEmail());
            }
        }
    }

    private void openEmailLogin(String email) {
        // Request code 14 returns through the email branch of onActivityResult.
        LoginPwdActivity.startWithAccount(this, email, 14);
    }

    private void showEmailSignUpDialog(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Hold_Dialog_Base);
        // Reuses the phone dialog layout, changing the message and the second button text for
        // email.
        View v = View.inflate(getApplicationContext(), R.layout.me_login_dialog_phone_exist, null);
        TextView Tip = v.findViewById(R.id.tips);
        String message = getString(R.string.me_login_email_not_exist, email);
        Tip.setText(message);
        TextView btn = v.findViewById(R.id.btn_tips);
        btn.setText(R.string.me_sign_up);

        View loginBtn = v.findViewById(R.id.login_btn_layout);
        loginBtn.setOnClickListener(v1 -> playEmailSignUpAnimation(email, v1));

        TextView btn2 = v.findViewById(R.id.change_msg);
        btn2.setText(R.string.me_sign_up_change_email);

        View btn3 = v.findViewById(R.id.change_phone_layout);
        // Despite its name, this button clears the email field so the user can type a different
        // address.
        btn3.setOnClickListener(v1 -> playChangePhoneAnimation(v1));

        builder.setView(v);
        dialog = builder.create();
        dialog.show();
    }

    private void handleCountrySelected(ApiResult<Object> result) {
        // Any event with non-null data opens the country picker; its choice comes back under
        // request code 10.
        if (result != null && result.getData() != null) {
            Intent intent = new Intent(this, SelectCountryActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    private void playPhoneSignUpAnimation(LoginParams params, View v) {
        // ClickAnimator receives the lifecycle, and the given callback does the real work once the
        // click animation ends.
        ClickAnimator.play(v, getLifecycle(), (view, animation) -> onPhoneSignUpAnimationEnd(params, view, animation));
    }

    private void playSignUpAnimation(View v) {
        ClickAnimator.play(v, getLifecycle(), (view, animation) -> onSignUpAnimationEnd(view, animation));
    }

    private void playChangePhoneAnimation(View v) {
        ClickAnimator.play(v, getLifecycle(), (view, animation) -> onEmailLoginAnimationEnd(view, animation));
    }

    private void playEmailSignUpAnimation(String email, View v) {
        ClickAnimator.play(v, getLifecycle(), (view, animation) -> onEmailVerifyAnimationEnd(email, view, animation));
    }

    /**
     * Dismisses the dialog first, then resets the email to an empty string so a new one can be
     * entered.
     */
    private void onEmailLoginAnimationEnd(View view, Animator animation) {
        dismissDialog();
        if (emailLoginViewModel != null) {
            emailLoginViewModel.setEmail("");
        }
    }

    private void onEmailVerifyAnimationEnd(String email, View view, Animator animation) {
        dismissDialog();
        openEmailVerification(email);
    }

    private void onSignUpAnimationEnd(View view, Animator animation) {
        dismissDialog();
        if (signUpViewModel != null) {
            signUpViewModel.clearInput();
        }
    }

    private void onPhoneSignUpAnimationEnd(LoginParams params, View view, Animator animation) {
        dismissDialog();
        openPhoneVerification(params);
    }

    /**
     * Guards against a dialog never created or already closed, since each button path calls this.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void openPhoneVerification(LoginParams params) {
        if (params != null) {
            // Request code 11 routes the verification result through the phone branch below.
            VerificationCodeActivity.startForPhone(this, 11, 0, params.phone,
                    params.country);
        }
    }

    private void openEmailVerification(String email) {
        // Request code 13 routes the verification result through the email branch below.
        VerificationCodeActivity.startForEmail(this, 13, 4, email);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two tab ids switch fragments here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.email) {
            switchFragment(emailFragment, 1);
        } else if (id == R.id.phone) {
            switchFragment(phoneFragment, 0);
        }
    }


    @Override
    public int getPageId() {
        return 91;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
                if (data != null) {
                    // The picker returns its choice under the "countryCode" extra; putting it in
                    // the shared model updates the phone fragment.
                    CountryInfo countryInfo = (CountryInfo) data.getSerializableExtra("countryCode");
                    countryViewModel.setCountry(countryInfo);
                }
                break;
            case 13:
            case 14:
                if (data != null) {
                    // A level below 1 means the flow is done and the result goes back to the caller
                    int lev = data.getIntExtra("BACK_TO_LEVEL", 1);
                    if (lev < 1) {
                        data.putExtra("login_type", "email");
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else if (lev == 1) {
                        handleIntent(data);
                    }
                }
                break;
            case 11:
            case 12:
            case 15:
                if (data != null) {
                    int lev = data.getIntExtra("BACK_TO_LEVEL", 1);
                    // Same level rule as the email branch, but the result returned to the caller
                    // is marked "phone".
                    if (lev < 1) {
                        data.putExtra("login_type", "phone");
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else if (lev == 1) {
                        handleIntent(data);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies launch or returned extras: a CountryInfo country and a non-empty phone prefill the
     * shared model, and LAUNCH_CLEAR_PWD clears sign-up input. A null intent changes nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable countryInfo = intent.getSerializableExtra("SIGN_UP_LAUNCH_COUNTRY");
        if (countryInfo instanceof CountryInfo) {
            countryViewModel.setCountry((CountryInfo) countryInfo);
        }
        String phone = intent.getStringExtra("SIGN_UP_LAUNCH_PHONE");
        if (!TextUtils.isEmpty(phone)) {
            countryViewModel.setPhone(phone);
        }
        if (intent.getBooleanExtra("LAUNCH_CLEAR_PWD", false)) {
            signUpViewModel.clearInput();
        }

        // Overwritten on every call, so an intent without the extra sets loginType to null.
        loginType = intent.getStringExtra("login_type");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies extras from a new intent to the existing instance, so a relaunch can update the
        // prefilled country and phone.
        handleIntent(intent);
    }
}

/*
 * Runs a dialog-styled login screen. It shows either a list of login methods or a "continue as the
 * saved user" panel, chosen from the stored login type, a visitor-mode preference and whether the
 * user has logged in before. Each click passes a fast-click guard and a click animation, then
 * starts one of three kinds of flow: Facebook or Google sign-in through view models, phone or
 * email screens started for a result, or visitor and stored-credential login through
 * VisitorViewModel. Results arrive as LiveData observed in initObserver or in onActivityResult
 * under request codes 10 to 13. Successful results handled here end in finishLogin, which reports
 * stats, shows a toast, sets RESULT_OK and closes the screen.
 */
package com.talriza.chat.me.login.login.like;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import base.storage.prefs.PreferenceStore;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.common.utils.MySystemParams;
import com.lannetro.lite.R;
import com.talriza.chat.AppConfig;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.arch.base.model.login.result.FacebookLoginResult;
import com.talriza.chat.arch.base.model.login.result.GoogleLoginResult;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.common.stat.EventChannels;
import com.talriza.chat.base.image.DrawableLoader;
import com.talriza.chat.core.util.ActivityHelper;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.common.bean.LoginBean;
import com.talriza.chat.me.login.login.email.EmailSignActivity;
import com.talriza.chat.me.login.login.phone.PhoneLoginActivity;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.activity.WebViewActivity;

/**
 * Handles every clickable view through one onClick that dispatches on the view id; most branches
 * run their action only after ClickAnimator finishes the click animation.
 */
public class LikeLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stats event codes sent through StatsReporter: the show code once from initContentView, the
     * do-login code on each login attempt, and the finish code from finishLogin.
     */
    private static final int STATS_EVENT_CODE_SHOW_LOGIN = 100043;
    private static final int STATS_EVENT_CODE_DO_LOGIN = 100080;
    private static final int STATS_EVENT_CODE_FINISH_LOGIN = 100044;

    private LoginViewModel authViewModel;
    private LikeViewModel socialLoginViewModel;
    private RelativeLayout loadingLayout;
    /**
     * Filled from the "loginfromtype" extra and replaced by "" when absent, so the equals calls on
     * it later cannot hit null; it is also passed to every ViewModelFactory.
     */
    String loginFromType = "";
    private TextView userNameText;
    private ImageView userHeadImage;
    /**
     * Set to true when a Facebook or Google flow starts and to false after an error result; the
     * default branch of onActivityResult shows the loading overlay only while this is true.
     */
    private boolean showLoadingOnResult = true;
    /**
     * Blocks a second Facebook launch in startLoginFlow; it is cleared in onResume, after Facebook
     * or auth results, and whenever another flow starts.
     */
    boolean isLoginInProgress = false;
    /**
     * Stays 0 unless request 11 succeeds; it is then 2 when SIGNUP_NO_SMS_CODE is 1 and 1
     * otherwise, and finishLogin maps it into extra_1.
     */
    private int signUpType = 0;
    private View loginModeOneView;
    private View loginModeTwoView;
    private TextView visitorLoginModeOneText;
    private View dividerView;
    private LinearLayout visitorLoginModeTwoLayout;
    /**
     * Stored "login_type", or -1 when none is saved; doLogin treats 0 as Facebook, 1 as phone, 2
     * as Google, 3 as email and 4 as visitor.
     */
    private int loginType;
    private VisitorViewModel accountLoginViewModel;
    private boolean visitorModeEnabled;
    private boolean hasLoggedInBefore;
    private TextView titleText;
    /**
     * True after a continue_login click and false after switch_login_model; combined with
     * loginType, it adds the "_login" suffix to the type reported in finishLogin.
     */
    private boolean isContinueLoginMode;
    private RelativeLayout typeOneLayout;
    private RelativeLayout typeThreeLayout;


    @Override
    protected boolean isDialogStyle() {
        return true;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.me_login_dialog_login);
        ActivityHelper.setup(this);
        setSwipeBackEnable(false);
        boolean containShowLogin = false;
        // Disables the enter transition; finish does the same for the exit, so the dialog appears
        // and closes without animation.
        overridePendingTransition(0, 0);
        if (getIntent() != null) {
            // The "nocontainshowlogin" extra defaults to false and goes, along with loginFromType,
            // into each view model factory.
            containShowLogin = getIntent().getBooleanExtra("nocontainshowlogin", false);
            loginFromType = getIntent().getStringExtra("loginfromtype");
            if (loginFromType == null) {
                loginFromType = "";
            }
        }
        // These three values are read before reportLoginEvent and initView, because the reported
        // label and the layout choice both depend on them.
        loginType = AccountManager.getInstance().getInt("login_type", -1);
        visitorModeEnabled = PreferenceStore.get("vstatus").getBoolean("enable_visitor_mode", false);
        hasLoggedInBefore = AccountManager.getInstance().hasLoggedInBefore();

        // Three view models are built from factories with identical arguments; each is scoped to
        // this activity, so all of them outlive configuration changes of this screen.
        authViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), containShowLogin, loginFromType)).get(LoginViewModel.class);
        socialLoginViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), containShowLogin, loginFromType)).get(LikeViewModel.class);
        accountLoginViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), containShowLogin, loginFromType)).get(VisitorViewModel.class);

        MySystemParams.getInstance().init(getApplicationContext());
        // Reports the screen as shown, labelled by getLoginType, for example "first_login" when no
        // type is stored and visitor mode is off.
        reportLoginEvent(STATS_EVENT_CODE_SHOW_LOGIN);
    }

    @Override
    protected void initView(Bundle state) {

        // typeOneLayout and typeThreeLayout are kept as fields because adjustLoginLayout later
        // rewrites their margins; the other two method rows only need click listeners.
        typeOneLayout = findViewById(R.id.type_one);
        typeOneLayout.setOnClickListener(this);
        RelativeLayout typeTwoLayout = findViewById(R.id.type_two);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout = findViewById(R.id.type_three);
        typeThreeLayout.setOnClickListener(this);
        RelativeLayout typeFourLayout = findViewById(R.id.type_four);
        typeFourLayout.setOnClickListener(this);
        findViewById(R.id.ll_close).setOnClickListener(this);
        loadingLayout = findViewById(R.id.rl_loading);
        findViewById(R.id.log_in_tv).setOnClickListener(this);
        TextView termsText = findViewById(R.id.tv_terms);
        termsText.setOnClickListener(this);
        TextView privacyText = findViewById(R.id.tv_privacy);
        privacyText.setOnClickListener(this);
        TextView policyText = findViewById(R.id.tv_policy);
        policyText.setOnClickListener(this);
        // A failure while setting the auto-link mask is ignored, so the rest of the view setup
        // still runs.
        try {
            privacyText.setAutoLinkMask(15);
            termsText.setAutoLinkMask(15);
            policyText.setAutoLinkMask(15);
        } catch (Exception e) {
        }
        userHeadImage = findViewById(R.id.user_head_iv);
        userNameText = findViewById(R.id.user_name_tv);
        findViewById(R.id.continue_login).setOnClickListener(this);
        findViewById(R.id.switch_login_model).setOnClickListener(this);
        loginModeOneView = findViewById(R.id.login_mode_1);
        loginModeTwoView = findViewById(R.id.login_mode_2);
        visitorLoginModeOneText = findViewById(R.id.visitor_login_mode_1);
        visitorLoginModeOneText.setOnClickListener(this);
        dividerView = findViewById(R.id.divider);
        visitorLoginModeTwoLayout = findViewById(R.id.visitor_login_mode_2);
        findViewById(R.id.visitor_login).setOnClickListener(this);
        findViewById(R.id.normal_login).setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);

        // An entry from "third_music_subscribe" goes straight to the phone check on request 11;
        // cancelling that screen then closes this one in onActivityResult.
        if (TextUtils.equals(loginFromType, "third_music_subscribe")) {
            startPhoneCheck();
        }

        // Hides the Facebook row (type_two) and the Google row (type_three); the phone and email
        // rows stay visible.
        if (AppConfig.hideSocialLogin) {
            typeTwoLayout.setVisibility(View.GONE);
            typeThreeLayout.setVisibility(View.GONE);
        }
        // Must run last, after every view field is assigned, because it and adjustLoginLayout
        // touch those views.
        refreshLoginModeView();
    }

    /**
     * Picks the visible panel. With visitor mode on and no stored type, a returning user gets the
     * method list, while a new user gets only the visitor layout. With any stored type and visitor
     * mode on, the saved-user panel is shown. With visitor mode off, a stored type shows the
     * saved-user panel unless the entry is "third_music_subscribe"; for example, type 1 from
     * "me_login" shows the saved user, but type 1 from the subscribe entry shows the method list.
     */
    private void refreshLoginModeView() {
        if (visitorModeEnabled) {
            if (loginType == -1) {
                if (hasLoggedInBefore) {
                    loginModeOneView.setVisibility(View.VISIBLE);
                    loginModeTwoView.setVisibility(View.GONE);
                    adjustLoginLayout();
                } else {
                    loginModeOneView.setVisibility(View.GONE);
                    loginModeTwoView.setVisibility(View.GONE);
                    // Both panels are hidden here and adjustLoginLayout is skipped, so the visitor
                    // entry keeps its layout from the XML.
                    visitorLoginModeTwoLayout.setVisibility(View.VISIBLE);
                }

            } else {
                loginModeOneView.setVisibility(View.GONE);
                loginModeTwoView.setVisibility(View.VISIBLE);
                adjustLoginLayout();
                showSavedUser();
            }
        } else {
            adjustLoginLayout();
            if (loginType != -1 && !loginFromType.equals("third_music_subscribe")) {
                loginModeOneView.setVisibility(View.GONE);
                loginModeTwoView.setVisibility(View.VISIBLE);
                showSavedUser();
            } else {
                loginModeOneView.setVisibility(View.VISIBLE);
                loginModeTwoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the saved "login_name" and loads "login_head" as the avatar, passing the default head
     * drawable to GlideUtil as the fallback image.
     */
    private void showSavedUser() {
        String loginName = AccountManager.getInstance().getString("login_name", "");
        String avatar = AccountManager.getInstance().getString("login_head", "");
        userNameText.setText(loginName);
        Drawable headImage = DrawableLoader.getInstance().getDrawable(userHeadImage.getContext(), R.mipmap.def_user_head);
        GlideUtil.loadAvatar(userHeadImage, avatar, headImage, null);
    }

    /**
     * Hides the visitor entries and divider, then gives the first and third method rows a button
     * background, with top margins of 19 and 10 converted by DensityUtil.dip2px and side margins
     * from dimension resources.
     */
    private void adjustLoginLayout() {
        visitorLoginModeOneText.setVisibility(View.GONE);
        visitorLoginModeTwoLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        typeOneLayout.setBackgroundResource(R.drawable.button_selector);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeOneLayout.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dip2px(getResources().getDimension(R.dimen.login_margin_start)), DensityUtil.dip2px(19F), DensityUtil.dip2px(getResources().getDimension(R.dimen.login_margin_end)), 0);
        typeOneLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) typeThreeLayout.getLayoutParams();
        layoutParams2.setMargins(DensityUtil.dip2px(getResources().getDimension(R.dimen.login_margin_start)), DensityUtil.dip2px(10F), DensityUtil.dip2px(getResources().getDimension(R.dimen.login_margin_end)), 0);
        typeThreeLayout.setLayoutParams(layoutParams2);
    }

    @Override
    protected void initObserver() {
        // Observers are bound to this activity's lifecycle. Facebook success and auth errors come
        // from authViewModel, Google success and errors from socialLoginViewModel, and loading
        // state plus phone, email or visitor results from accountLoginViewModel.
        authViewModel.getFacebookLoginResult().observe(this, this::onFacebookResult);
        authViewModel.getLoginError().observe(this, this::onAuthResult);
        socialLoginViewModel.getLoginError().observe(this, this::handleVisitorAuthResult);
        socialLoginViewModel.getGoogleLoginResult().observe(this, this::onGoogleLoginResult);
        accountLoginViewModel.getLoadingState().observe(this, this::toggleLoading);
        accountLoginViewModel.getLoginResult().observe(this, this::handleLoginResult);
    }

    /**
     * Reports with the fromType carried in the result rather than loginFromType; for example,
     * stored type 2 reached through continue_login yields "google_login", and a plain button tap
     * yields "google".
     */
    private void onGoogleLoginResult(FacebookLoginResult result) {
        boolean isGoogleButton = loginType == 2 && isContinueLoginMode;
        finishLogin(result.fromType, isGoogleButton ? "google_login" : "google", true);
    }

    /**
     * isLogin picks the success toast: login when true, sign-up when false.
     */
    private void finishPhoneLogin(boolean isLogin) {
        boolean isPhoneButton = loginType == 1 && isContinueLoginMode;
        finishLogin(loginFromType, isPhoneButton ? "phone_login" : "phone", isLogin);
    }

    private void finishEmailLogin(boolean isLogin) {
        boolean isEmailButton = loginType == 3 && isContinueLoginMode;
        finishLogin(loginFromType, isEmailButton ? "email_login" : "email", isLogin);
    }

    /**
     * A code of 0 counts as success. A bean without data finishes as phone, data with an empty
     * email as visitor, and data with an email as email. Any other code, or -1 for a null bean,
     * goes to showLoginError with the generic failure text.
     */
    private void handleLoginResult(LoginBean loginBean) {
        if (loginBean != null && loginBean.getCode() == 0) {
            if (loginBean.getData() != null) {
                if (TextUtils.isEmpty(loginBean.getData().email)) {
                    finishVisitorLogin();
                } else {
                    finishEmailLogin(true);
                }
            } else {
                finishPhoneLogin(true);
            }
        } else {
            showLoginError(loginBean == null ? -1 : loginBean.getCode(), getString(R.string.failed_to_login), null);
        }
    }

    /**
     * Only a status of exactly 1 shows the overlay; null or any other value hides it.
     */
    private void toggleLoading(Integer status) {
        if (status != null && status == 1) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    private void finishVisitorLogin() {
        // Visitor logins from the three "me_" entry points reset the "me_fragment_show_bind" flag
        // before finishing.
        if (loginFromType.equals("me_login") || loginFromType.equals("me_first") || loginFromType.equals("me_other")) {
            AccountManager.getInstance().putBoolean("me_fragment_show_bind", false);
        }
        boolean isVisitorButton = loginType == 4 && isContinueLoginMode;
        finishLogin(loginFromType, isVisitorButton ? "visitor_login" : "visitor", true);
    }

    @Override
    public int getPageId() {
        return 90;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ScreenUtils.isFastClick rejects under the 2000 window are dropped before any
        // dispatch.
        if (ScreenUtils.isFastClick(v, 2000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.type_one:
                onTypeOneClick(v);
                break;
            case R.id.type_two:
                onFacebookClick(v);
                break;
            case R.id.type_three:
                onGoogleClick(v);
                break;
            case R.id.type_four:
                onEmailClick(v);
                break;
            case R.id.ll_close:
                ClickAnimator.animateClick(v, getLifecycle(), this::closeLoginAnimated);
                break;
            case R.id.log_in_tv:
                onLogInClick(v);
                break;
            case R.id.tv_terms:
                ClickAnimator.animateClick(v, getLifecycle(), this::openTermsPage);
                break;
            case R.id.tv_privacy:
                ClickAnimator.animateClick(v, getLifecycle(), this::openPrivacyPage);
                break;
            case R.id.tv_policy:
                ClickAnimator.animateClick(v, getLifecycle(), this::openPolicyPage);
                break;
            case R.id.continue_login:
                // Set before the animation starts, so doLogin and the later result handlers see
                // the continue mode.
                isContinueLoginMode = true;
                ClickAnimator.animateClick(v, getLifecycle(), this::doLoginAnimated);
                break;
            case R.id.visitor_login_mode_1:
                // Unlike the other entries, this one runs at once without a click animation, after
                // checking connectivity.
                if (NetworkUtils.isConnected(this)) {
                    visitorLogin(true);
                } else {
                    showToast(R.string.base_network_unavailable);
                }
                break;
            case R.id.visitor_login:
                ClickAnimator.animateClick(v, getLifecycle(), this::visitorLoginAnimated);
                break;
            case R.id.switch_login_model:
                // Cleared so that results from flows started from the method list report plain
                // types without the "_login" suffix.
                isContinueLoginMode = false;
                ClickAnimator.animateClick(v, getLifecycle(), this::showLoginModeOne);
                break;
            case R.id.normal_login:
                onNormalLoginClick(v);
                break;
            default:
                break;
        }
    }

    private void onNormalLoginClick(View view) {
        ClickAnimator.animateClick(view, getLifecycle(), this::showVisitorSignUpMode);
    }

    /**
     * Reports the attempt first, then replays the stored method. Facebook and Google relaunch
     * their sign-in, phone and email resend the saved credentials, and visitor logs in again. Any
     * other value, including -1, does nothing after the report.
     */
    private void doLogin() {
        reportLoginEvent(STATS_EVENT_CODE_DO_LOGIN);
        switch (loginType) {
            case 0:
                startLoginFlow();
                return;
            case 1:
                String countryCode = AccountManager.getInstance().getString("login_last_phone_cc", "");
                String phoneNumber = AccountManager.getInstance().getString("login_last_phone", "");
                String storedPassword = AccountManager.getInstance().getString("login_password", "");
                // A stored password that is not yet an MD5 hash is hashed and saved back
                if (storedPassword.length() != 32) {
                    // Any value whose length is not 32 is hashed and saved back, so the next call
                    // sends the stored 32-character value unchanged.
                    storedPassword = UseOkHttp.getStringMD5(storedPassword);
                    AccountManager.getInstance().putString("login_password", storedPassword);
                }
                accountLoginViewModel.loginByPhone(countryCode, phoneNumber, storedPassword);
                break;
            case 2:
                startSocialLogin(false);
                return;
            case 3:
                String email = AccountManager.getInstance().getString("login_last_email", "");
                String password = AccountManager.getInstance().getString("login_password", "");
                // Same rule as the phone case: a value of any length other than 32 is hashed once
                // and saved back.
                if (password.length() != 32) {
                    password = UseOkHttp.getStringMD5(password);
                    AccountManager.getInstance().putString("login_password", password);
                }
                accountLoginViewModel.loginByEmail(email, password);
                return;
            case 4:
                if (NetworkUtils.isConnected(this)) {
                    // reportEvent is false because the do-login event was already reported at the
                    // top of this method.
                    visitorLogin(false);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.base_network_unavailable, 0).show();
                }
                return;
            default:
                break;
        }
    }

    /**
     * Hides the overlay, logs "loginsucceed" to three analytics channels and reports the finish
     * event, with item_type as the entry point and item_id as the method label. Then it shows the
     * login or sign-up toast, sets RESULT_OK and closes the screen.
     */
    public void finishLogin(String loginFromType, String reportType, boolean isLogin) {
        hideLoading();
        EventChannels.logPrimary(VshowApplication.getInstance(), "loginsucceed", null);
        EventChannels.logSecondary(VshowApplication.getInstance(), "loginsucceed", null);
        VshowApplication.getInstance().trackEvent(VshowApplication.getInstance(), "loginsucceed");
        Event1Min event = StatsReporter.getInstance().createEvent(STATS_EVENT_CODE_FINISH_LOGIN);
        event.item_type = loginFromType;
        event.item_id = reportType;
        event.user_status = "0";

        // extra_1 is set only after a phone sign-up through request 11: type 1 gives "0" and type
        // 2 gives "1".
        if (signUpType > 0) {
            event.extra_1 = signUpType == 1 ? "0" : "1";
        }
        StatsReporter.getInstance().report(event, false);

        if (isLogin) {
            showToast(R.string.login_success);
        } else {
            showToast(R.string.me_sign_up_success);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void closeLoginPage() {
        // Clears the auth view model state before finishing, as the back press does, so no pending
        // Facebook state outlives the screen.
        authViewModel.clearState();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen, for example after a child login screen, reopens the Facebook
        // flow to new clicks.
        isLoginInProgress = false;
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        authViewModel.clearState();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes first to the auth view model, then to the base class, then to the
        // social view model, before the request-code handling below.
        if (authViewModel != null) {
            authViewModel.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (socialLoginViewModel != null) {
            socialLoginViewModel.onActivityResult(requestCode, resultCode, data);
        }
        // Requests 11, 12 and 13 are the phone check, email sign-up and phone login screens
        // started here. A child counts as completed only when BACK_TO_LEVEL is negative; its
        // default of 0 leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null && data.getIntExtra("BACK_TO_LEVEL", 0) < 0) {
                        setResult(RESULT_OK, data);
                        // A missing login_or_register extra counts as a login here and in request
                        // 13, but as a sign-up in requests 11 and 12.
                        finishPhoneLogin(data.getBooleanExtra("login_or_register", true));
                    }
                    break;
                case 11:
                    if (data != null) {
                        int backLevel = data.getIntExtra("BACK_TO_LEVEL", 0);
                        int noSmsCode = data.getIntExtra("SIGNUP_NO_SMS_CODE", 0);
                        if (backLevel < 0) {
                            setResult(RESULT_OK, data);
                            // For example, SIGNUP_NO_SMS_CODE of 1 gives signUpType 2, which
                            // finishLogin reports as extra_1 "1".
                            signUpType = noSmsCode == 1 ? 2 : 1;
                            boolean isLogin = data.getBooleanExtra("login_or_register", false);
                            finishPhoneLogin(isLogin);
                        }
                    }
                    break;
                case 12:
                    if (data != null && data.getIntExtra("BACK_TO_LEVEL", 0) < 0) {
                        setResult(RESULT_OK, data);
                        finishEmailLogin(data.getBooleanExtra("login_or_register", false));
                    }
                    break;
                case 13:
                    if (data != null) {
                        int backLevel = data.getIntExtra("BACK_TO_LEVEL", 0);
                        // This local loginType shadows the field; only the value "email" finishes
                        // as email, and any other value, including null, finishes as phone.
                        String loginType = data.getStringExtra("login_type");
                        if (backLevel < 0) {
                            setResult(RESULT_OK, data);
                            if (TextUtils.equals(loginType, "email")) {
                                finishEmailLogin(data.getBooleanExtra("login_or_register", true));
                            } else {
                                finishPhoneLogin(data.getBooleanExtra("login_or_register", true));
                            }
                        }
                    }
                    break;
                default:
                    // Any other successful request code shows the overlay while a Facebook or
                    // Google flow is pending, unless an error result has already cleared
                    // showLoadingOnResult.
                    if (showLoadingOnResult) {
                        showLoading();
                    }
                    break;

            }
        } else if (resultCode == RESULT_CANCELED && loginFromType.equals("third_music_subscribe") && requestCode == 11) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPageEvent(int eventType) {
        super.onPageEvent(eventType);
        // Page event type 9 finishes as a phone login whose label depends only on the stored type
        // being 1, not on isContinueLoginMode.
        if (eventType == 9) {
            finishLogin(loginFromType, loginType == 1 ? "phone_login" : "phone", true);
        }
    }

    /**
     * The show event sends loginFromType and then the login-type label. The do-login event sends
     * the button label first and loginFromType second.
     */
    public void reportLoginEvent(int stat_event_code) {
        if (stat_event_code == STATS_EVENT_CODE_SHOW_LOGIN) {
            String loginType = getLoginType();
            StatsReporter.reportEvent(stat_event_code, loginFromType, loginType);
        } else if (stat_event_code == STATS_EVENT_CODE_DO_LOGIN) {
            // Without a previous login type, only the visitor mode is reported
            if (loginType == -1 && (!visitorModeEnabled || hasLoggedInBefore)) {
                return;
            }
            String buttonType = getButtonType();
            StatsReporter.reportEvent(stat_event_code, buttonType,
                    loginFromType);
        }
    }

    /**
     * Returns "visitor" only for a new user with visitor mode on and no stored type, a "_login"
     * label for types 0 to 4, and null otherwise.
     */
    private String getButtonType() {
        if (loginType == -1) {
            if (visitorModeEnabled && !hasLoggedInBefore) {
                return "visitor";
            } else {
                return null;
            }
        }
        switch (loginType) {
            case 0:
                return "fb_login";
            case 1:
                return "phone_login";
            case 2:
                return "google_login";
            case 3:
                return "email_login";
            case 4:
                return "visitor_login";
        }
        return null;
    }

    /**
     * With no stored type, the label is "visitor_login" when visitor mode is on for a new user and
     * "first_login" otherwise; values outside 0 to 4 give null.
     */
    private String getLoginType() {
        if (loginType == -1) {
            return visitorModeEnabled && !hasLoggedInBefore ? "visitor_login" : "first_login";
        }
        switch (loginType) {
            case 0:
                return "fb_login";
            case 1:
                return "phone_login";
            case 2:
                return "google_login";
            case 3:
                return "email_login";
            case 4:
                return "visitor_login";

        }
        return null;
    }

    /**
     * Hides the overlay first. Code -99 shows the network-unavailable toast, code 12500 shows
     * nothing, and any other code shows the given message.
     */
    public void handleLoginError(int errorCode, String msg) {
        hideLoading();
        if (errorCode == -99) {
            showToast(R.string.base_network_unavailable);
        } else if (errorCode != 12500) {
            showToast(msg);
        }
    }

    /**
     * A null result skips finishing but still clears the in-progress flag and the auth state, so
     * the Facebook button works again.
     */
    private void onFacebookResult(ApiResult<FacebookLoginResult> facebookLoginResultApiResult) {
        if (facebookLoginResultApiResult != null) {
            finishFacebookLogin(facebookLoginResultApiResult);
        }
        isLoginInProgress = false;
        authViewModel.clearState();
    }

    /**
     * Reports with the result's fromType; "fb_login" is used only when stored type 0 was replayed
     * through continue_login.
     */
    private void finishFacebookLogin(ApiResult<FacebookLoginResult> facebookLoginResultApiResult) {
        FacebookLoginResult result = facebookLoginResultApiResult.getData();
        boolean isFacebookButton = loginType == 0 && isContinueLoginMode;
        finishLogin(result.fromType, isFacebookButton ? "fb_login" : "fb", true);
    }

    /**
     * Clearing showLoadingOnResult keeps the default branch of onActivityResult from showing the
     * overlay again after this error.
     */
    private void onAuthResult(ApiResult<GoogleLoginResult> result) {
        if (result != null) {
            GoogleLoginResult authResult = result.getData();
            if (authResult != null) {
                showLoadingOnResult = false;
                handleLoginError(authResult.errorCode, authResult.errorMessage);
            }
        }
        isLoginInProgress = false;
    }

    /**
     * Handles errors from socialLoginViewModel the same way as onAuthResult, but leaves
     * isLoginInProgress untouched.
     */
    private void handleVisitorAuthResult(GoogleLoginResult authResult) {
        if (authResult != null) {
            showLoadingOnResult = false;
            handleLoginError(authResult.errorCode, authResult.errorMessage);
        }
    }

    /**
     * Reports the "log_in" label, then opens the phone login screen on request 13 after the click
     * animation.
     */
    private void onLogInClick(View view) {
        StatsReporter.reportEvent(STATS_EVENT_CODE_DO_LOGIN, "log_in", loginFromType);
        ClickAnimator.animateClick(view, getLifecycle(), this::openPhoneLogin);
    }

    /**
     * doLogin passes false because it has already reported the attempt; the two visitor buttons
     * pass true.
     */
    private void visitorLogin(boolean reportEvent) {
        if (reportEvent) {
            reportLoginEvent(STATS_EVENT_CODE_DO_LOGIN);
        }
        accountLoginViewModel.visitorLogin();
    }

    private void onGoogleClick(View view) {
        StatsReporter.reportEvent(STATS_EVENT_CODE_DO_LOGIN, "google", loginFromType);
        ClickAnimator.animateClick(view, getLifecycle(), this::startGoogleLoginAnimated);
    }

    /**
     * Reports nothing here because startPhoneCheck reports the "phone" label itself.
     */
    private void onTypeOneClick(View view) {
        ClickAnimator.animateClick(view, getLifecycle(), this::startPhoneCheckAnimated);
    }

    private void onEmailClick(View view) {
        StatsReporter.reportEvent(STATS_EVENT_CODE_DO_LOGIN, "email", loginFromType);
        ClickAnimator.animateClick(view, getLifecycle(), this::openEmailSignUp);
    }

    private void onFacebookClick(View view) {
        StatsReporter.reportEvent(STATS_EVENT_CODE_DO_LOGIN, "fb", loginFromType);
        ClickAnimator.animateClick(view, getLifecycle(), this::startLoginFlowAnimated);
    }

    /**
     * Switches back to the method list without calling adjustLoginLayout again, so the rows keep
     * the layout applied earlier.
     */
    private void showLoginModeOne(View view, Animator animator) {
        loginModeOneView.setVisibility(View.VISIBLE);
        loginModeTwoView.setVisibility(View.GONE);
    }

    /**
     * Also hides the visitor layout and changes the title to the visitor sign-up tip, turning the
     * screen into a plain method list.
     */
    private void showVisitorSignUpMode(View view, Animator animator) {
        loginModeOneView.setVisibility(View.VISIBLE);
        loginModeTwoView.setVisibility(View.GONE);
        visitorLoginModeTwoLayout.setVisibility(View.GONE);
        titleText.setText(R.string.visitor_sign_up_tip);
    }

    /**
     * The showLoading flag goes to startGoogleLogin: false when doLogin replays the method, true
     * from the button. Clearing the in-progress flag and auth state drops any pending Facebook
     * attempt.
     */
    private void startSocialLogin(boolean showLoading) {
        if (NetworkUtils.isConnected(this)) {
            if (socialLoginViewModel != null) {
                showLoadingOnResult = true;
                socialLoginViewModel.startGoogleLogin(this, showLoading);
                isLoginInProgress = false;
                authViewModel.clearState();
            }
        } else {
            showToast(R.string.base_network_unavailable);
        }
    }

    /**
     * The only flow guarded by isLoginInProgress; the flag is raised after launch and cleared by
     * onFacebookResult, onAuthResult or onResume.
     */
    private void startLoginFlow() {
        if (NetworkUtils.isConnected(this)) {
            if (!isLoginInProgress) {
                showLoadingOnResult = true;
                authViewModel.startFacebookLogin(this);
                isLoginInProgress = true;
            }
        } else {
            showToast(R.string.base_network_unavailable);
        }
    }

    /**
     * Starts the phone check on request 11 with a third argument of 0 and resets the Facebook
     * state; with no network, only a toast is shown.
     */
    private void startPhoneCheck() {
        if (NetworkUtils.isConnected(this)) {
            StatsReporter.reportEvent(STATS_EVENT_CODE_DO_LOGIN, "phone", loginFromType);
            PhoneCheckActivity.start(this, 11, 0);
            authViewModel.clearState();
            isLoginInProgress = false;
        } else {
            showToast(R.string.base_network_unavailable);
        }
    }


    private void startGoogleLoginAnimated(View view, Animator animator) {
        startSocialLogin(true);
    }

    /**
     * Unlike the other launchers, this one does not check connectivity before opening the phone
     * login screen on request 13.
     */
    private void openPhoneLogin(View view, Animator animator) {
        startActivityForResult(new Intent(this, PhoneLoginActivity.class), 13);
        authViewModel.clearState();
        isLoginInProgress = false;
    }

    private void openEmailSignUp(View view, Animator animator) {
        if (NetworkUtils.isConnected(this)) {
            // Request 12 matches the email case in onActivityResult.
            EmailSignActivity.start(this, 12, 4);
            authViewModel.clearState();
            isLoginInProgress = false;
        } else {
            showToast(R.string.base_network_unavailable);
        }
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // bringToFront makes the overlay draw above the method rows even when it is declared
            // earlier in the layout.
            loadingLayout.bringToFront();
        }
    }

    public void hideLoading() {
        // Hides the overlay only when it is visible, so repeated calls from finishLogin and the
        // error handlers change nothing.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void startPhoneCheckAnimated(View view, Animator animator) {
        startPhoneCheck();
    }

    private void startLoginFlowAnimated(View view, Animator animator) {
        startLoginFlow();
    }

    /**
     * Opens a web page in WebViewActivity; a missing activity is caught and ignored. The login
     * state is reset in both cases. The privacy and policy openers below follow the same pattern.
     */
    private void openTermsPage(View view, Animator animator){
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("bannerhtmlurl", "https://activity.videoapp.example/h5/TermsOfService.html");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
        isLoginInProgress = false;
        authViewModel.clearState();
    }

    private void openPrivacyPage(View view, Animator animator){
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("bannerhtmlurl", "https://activity.videoapp.example/h5/PrivacyPolicy.html");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
        isLoginInProgress = false;
        authViewModel.clearState();
    }

    private void openPolicyPage(View view, Animator animator){
        try {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("bannerhtmlurl", "https://activity.videoapp.example/h5/Policy.html");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
        isLoginInProgress = false;
        authViewModel.clearState();
    }

    private void closeLoginAnimated(View view, Animator animator){
        closeLoginPage();
    }

    private void doLoginAnimated(View view, Animator animator){
        doLogin();
    }

    /**
     * Checks connectivity, then logs in as a visitor and reports the do-login event; with no
     * network, only a toast is shown.
     */
    private void visitorLoginAnimated(View view, Animator animator){
        if (NetworkUtils.isConnected(this)) {
            visitorLogin(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.base_network_unavailable, 0).show();
        }
    }

}

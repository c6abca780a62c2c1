/*
 * Lets a visitor account be tied to phone, email, Facebook or Google sign-in. When launched with
 * loginfromtype "logout_tip", it first shows a panel whose buttons either switch to the bind panel
 * or finish with a bind_result_type code. initContentView reads the launch source and builds three
 * ViewModels with it, initViews wires every button to onClick and picks the panel, and
 * observeViewModels subscribes four observers to the ViewModels' results. Phone and email flows
 * return through onActivityResult with request codes 14 and 15, while the social flows answer
 * through the observers. The four success paths end in onBindSucceeded, and pendingBind decides
 * whether a returning result shows the loading overlay.
 */
package com.talriza.chat.me.login.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lannetro.lite.R;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.data.count.Event1Min;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.common.ui.ConfirmDialog;
import com.talriza.chat.core.util.ActivityHelper;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.me.login.common.bean.ApiResult;
import com.talriza.chat.me.login.login.email.EmailSignActivity;
import com.talriza.chat.me.login.login.like.LikeViewModel;
import com.talriza.chat.me.login.login.like.LoginViewModel;
import com.talriza.chat.me.login.login.like.VisitorViewModel;
import com.talriza.chat.me.login.login.phone.PhoneLoginActivity;
import com.talriza.chat.me.login.verification.phonecheck.PhoneCheckActivity;
import com.talriza.chat.ui.activity.WebViewActivity;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.mvvm.base.core.ViewModelFactory;
import com.talriza.chat.arch.base.model.login.result.FacebookLoginResult;
import com.talriza.chat.arch.base.model.login.result.GoogleLoginResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Companion instance; the Companion class declares no members besides its constructors.
     */
    public static final Companion Companion = new Companion(null);

    private LinearLayout bindModeLayout;
    private LinearLayout visitorLogoutLayout;
    private RelativeLayout loadingLayout;

    private LoginViewModel loginViewModel;
    private LikeViewModel likeViewModel;
    private VisitorViewModel visitorViewModel;

    /**
     * Built on the first call to showLoginAlertDialog and kept, so later calls only show it again.
     */
    private ConfirmDialog alertDialog;

    /**
     * Starts at 0 and is set to 1 or 2 only when a phone bind returns; reportBindEvent sends
     * extra_1 "0" only for 1, so both 0 and 2 give "1".
     */
    private int signupType;

    /**
     * Never null: readLoginFrom swaps a missing extra for "", which keeps the equality checks and
     * stats fields well defined.
     */
    private String loginFrom = "";

    /**
     * Set to true when a Facebook, Google or visitor-logout flow starts and set back to false by
     * each observer; onActivityResult shows the overlay only while it is true.
     */
    private boolean pendingBind;

    /**
     * Bound to loginViewModel's Facebook result; it reports item visitor_fb with status 1, picks
     * the toast from isConnected and finishes with login type 0. It reads it.getData() without a
     * null check.
     */
    private Observer<ApiResult<FacebookLoginResult>> facebookSuccessObserver = it -> {
        StatisticsSdk.INSTANCE.bindSuccess(AccountManager.getInstance().getMyUserId(), "Facebook");
        reportBindEvent(100044, "visitor_fb", 1);
        pendingBind = false;
        hideLoading();
        if (it.getData().isConnected) {
            showToast(R.string.connect_success);
        } else {
            showToast(R.string.login_success);
        }
        onBindSucceeded(0);
    };

    /**
     * Bound in observeViewModels to loginViewModel's Google result; it logs a failure under
     * visitor_fb, and needBindPhone chooses between the phone-bind and generic failure toasts.
     */
    private Observer<ApiResult<GoogleLoginResult>> facebookFailObserver = it -> {
        reportBindEvent(100044, "visitor_fb", 2);
        pendingBind = false;
        hideLoading();
        if (it.getData().needBindPhone) {
            showToast(R.string.me_bind_phone_failed);
        } else {
            showToast(R.string.failed_to_login);
        }
    };

    /**
     * Bound to likeViewModel's Facebook-like result; it reports visitor_google with status 1 and
     * finishes with login type 2.
     */
    private Observer<FacebookLoginResult> googleSuccessObserver = it -> {
        StatisticsSdk.INSTANCE.bindSuccess(AccountManager.getInstance().getMyUserId(), "Google");
        reportBindEvent(100044, "visitor_google", 1);
        pendingBind = false;
        hideLoading();
        if (it.isConnected) {
            showToast(R.string.connect_success);
        } else {
            showToast(R.string.login_success);
        }
        onBindSucceeded(2);
    };

    /**
     * Bound to likeViewModel's Google-like result. When isShowLoginAlertDialog is set, the dialog
     * replaces any toast, and confirming it sets pendingBind again.
     */
    private Observer<GoogleLoginResult> googleFailObserver = it -> {
        reportBindEvent(100044, "visitor_google", 2);
        pendingBind = false;
        hideLoading();
        if (it.isShowLoginAlertDialog) {
            showLoginAlertDialog();
            return;
        }
        if (it.needBindPhone) {
            showToast(R.string.me_bind_phone_failed);
        } else {
            showToast(R.string.failed_to_login);
        }
    };

    @Override
    public int getPageId() {
        return 90;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both ViewModels see every result first, so a flow they started can read its result
        // before this screen's own request-code handling.
        if (loginViewModel != null) {
            loginViewModel.onActivityResult(requestCode, resultCode, data);
        }
        if (likeViewModel != null) {
            likeViewModel.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 13 from onLoginClick has no case here, so only the pendingBind check below
        // applies to it.
        switch (requestCode) {
            // Request 14 comes from onPhoneClick; null data counts as failure whatever the
            // resultCode is.
            case 14:
                if (data != null) {
                    StatisticsSdk.INSTANCE.bindSuccess(AccountManager.getInstance().getMyUserId(), "Phone");
                    reportBindEvent(100044, "visitor_phone", 1);
                    // 2 when the sign-up went through without an SMS code
                    signupType = data.getIntExtra("SIGNUP_NO_SMS_CODE", 0) == 1 ? 2 : 1;
                    onBindSucceeded(1);
                } else {
                    reportBindEvent(100044, "visitor_phone", 2);
                }
                break;
            // Request 15 comes from onEmailClick, with the same null-data rule as the phone case.
            case 15:
                if (data != null) {
                    StatisticsSdk.INSTANCE.bindSuccess(AccountManager.getInstance().getMyUserId(), "Email");
                    reportBindEvent(100044, "visitor_email", 1);
                    ToastUtils.getInstance()
                            .showToast(this, R.string.connect_success);
                    onBindSucceeded(3);
                } else {
                    reportBindEvent(100044, "visitor_email", 2);
                }
                break;
        }
        // Example: a Facebook click sets pendingBind, its screen returns RESULT_OK, and the
        // overlay appears until facebookSuccessObserver or another observer clears the flag and
        // hides it.
        if (resultCode == Activity.RESULT_OK && pendingBind) {
            showLoadingLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ScreenUtils.isFastClick flags, given a 2000 ms window, are dropped before
        // any action below runs.
        if (ScreenUtils.isFastClick(v, 2000L)) return;
        switch (v.getId()) {
            case R.id.visitor_connect:
                // Each action runs in the animateClick callback tied to this lifecycle, not at the
                // moment of the tap.
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> showBindMode());
                break;
            case R.id.close_account:
                // close_account ends with bind_result_type 21 and logout with 20, both with
                // RESULT_OK, so the caller tells them apart by the extra alone.
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> finishWithBindResult());
                break;
            case R.id.logout:
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> finishWithVisitorResult());
                break;
            case R.id.ll_close:
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> finish());
                break;
            case R.id.tv_terms:
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> {
                    // A missing WebViewActivity target is caught, so the link tap then does
                    // nothing.
                    try {
                        Intent intent = new Intent(BindActivity.this, WebViewActivity.class);
                        intent.putExtra("bannerhtmlurl", DialogStyles.BASE_URL + "/terms");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                });
                break;
            case R.id.tv_privacy:
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> {
                    try {
                        Intent intent = new Intent(BindActivity.this, WebViewActivity.class);
                        intent.putExtra("bannerhtmlurl", DialogStyles.BASE_URL + "/privacy");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                });
                break;
            case R.id.tv_policy:
                ClickAnimator.animateClick(v, getLifecycle(), (view, animation) -> {
                    try {
                        Intent intent = new Intent(BindActivity.this, WebViewActivity.class);
                        intent.putExtra("bannerhtmlurl", DialogStyles.BASE_URL + "/community");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                });
                break;
            // The four type buttons map to phone, Facebook, Google and email in that order.
            case R.id.type_one:
                onPhoneClick(v);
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
            case R.id.log_in_tv:
                onLoginClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only loginViewModel is released here; the other two ViewModels get no call.
        if (loginViewModel != null) {
            loginViewModel.release();
        }
    }

    @Override
    protected boolean isLogoutModeHidden() {
        // Gives false when the layout was never found, and true only once it exists and is GONE.
        return visitorLogoutLayout != null && visitorLogoutLayout.getVisibility() == View.GONE;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.ll_close).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        findViewById(R.id.log_in_tv).setOnClickListener(this);
        findViewById(R.id.type_one).setOnClickListener(this);
        findViewById(R.id.type_two).setOnClickListener(this);
        findViewById(R.id.type_three).setOnClickListener(this);
        findViewById(R.id.type_four).setOnClickListener(this);
        findViewById(R.id.visitor_connect).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.close_account).setOnClickListener(this);

        this.bindModeLayout = findViewById(R.id.bind_mode);
        this.visitorLogoutLayout = findViewById(R.id.visitor_logout_mode);
        this.loadingLayout = findViewById(R.id.rl_loading);

        // The logout panel is shown only for "logout_tip"; any other source, including "", gets
        // the bind panel. This relies on loginFrom already having been read by initContentView.
        if (Intrinsics.areEqual(loginFrom, "logout_tip")) {
            if (visitorLogoutLayout != null) {
                visitorLogoutLayout.setVisibility(View.VISIBLE);
            }
            if (bindModeLayout != null) {
                bindModeLayout.setVisibility(View.GONE);
            }
        } else {
            if (visitorLogoutLayout != null) {
                visitorLogoutLayout.setVisibility(View.GONE);
            }
            if (bindModeLayout != null) {
                bindModeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind);
        // Zero animation resources turn off the enter transition for this screen.
        overridePendingTransition(0, 0);
        ActivityHelper.setupWindow(this);
        // Must run before the factories below, because each one is given loginFrom.
        readLoginFrom();
        // Each ViewModel gets its own factory built with identical arguments.
        loginViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), false, loginFrom)).get(LoginViewModel.class);
        likeViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), false, loginFrom)).get(LikeViewModel.class);
        visitorViewModel = new ViewModelProvider(this, new ViewModelFactory(getApplication(), false, loginFrom)).get(VisitorViewModel.class);
        // The visitor_bind event is sent here only when the bind panel opens at once; for
        // "logout_tip" showBindMode sends it later, if that panel is ever shown.
        if (!Intrinsics.areEqual(loginFrom, "logout_tip")) {
            reportEvent(100043, "visitor_bind");
        }
    }

    @Override
    protected void observeViewModels() {
        // Each LiveData is null-checked, and each observer is bound to this activity's lifecycle.
        if (loginViewModel != null) {
            LiveData<ApiResult<FacebookLoginResult>> facebookResult = loginViewModel.getFacebookResult();
            if (facebookResult != null) {
                facebookResult.observe(this, facebookSuccessObserver);
            }
        }
        if (loginViewModel != null) {
            LiveData<ApiResult<GoogleLoginResult>> googleResult = loginViewModel.getGoogleResult();
            if (googleResult != null) {
                googleResult.observe(this, facebookFailObserver);
            }
        }
        if (likeViewModel != null) {
            LiveData<FacebookLoginResult> facebookLikeResult = likeViewModel.getFacebookLikeResult();
            if (facebookLikeResult != null) {
                facebookLikeResult.observe(this, googleSuccessObserver);
            }
        }
        if (likeViewModel != null) {
            LiveData<GoogleLoginResult> googleLikeResult = likeViewModel.getGoogleLikeResult();
            if (googleLikeResult != null) {
                googleLikeResult.observe(this, googleFailObserver);
            }
        }
    }

    private void onLoginClick(View view) {
        StatsReporter.report(100080, "log_in", loginFrom);
        // PhoneLoginActivity is opened with request code 13.
        ClickAnimator.animateClick(view, getLifecycle(), (it, animation) ->
                startActivityForResult(new Intent(BindActivity.this, PhoneLoginActivity.class), 13)
        );
    }

    private void onEmailClick(View view) {
        StatsReporter.report(100080, "visitor_email", loginFrom);
        ClickAnimator.animateClick(view, getLifecycle(), (it, animation) -> {
            // The network check runs when the animation ends, not at tap time; with no network
            // only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(BindActivity.this)) {
                EmailSignActivity.start(BindActivity.this, 15, 7);
            } else {
                showToast(R.string.base_network_unavailable);
            }
        });
    }

    private void onFacebookClick(View view) {
        StatsReporter.report(100080, "visitor_fb", loginFrom);
        ClickAnimator.animateClick(view, getLifecycle(), (it, animation) -> {
            if (NetworkUtils.isNetworkAvailable(BindActivity.this)) {
                if (loginViewModel != null) {
                    loginViewModel.startFacebookLogin(BindActivity.this);
                }
                // pendingBind is set even when loginViewModel is null, and no overlay is shown
                // yet; it appears in onActivityResult once a RESULT_OK comes back.
                pendingBind = true;
            } else {
                showToast(R.string.base_network_unavailable);
            }
        });
    }

    private void onGoogleClick(View view) {
        StatsReporter.report(100080, "visitor_google", loginFrom);
        ClickAnimator.animateClick(view, getLifecycle(), (it, animation) -> {
            if (NetworkUtils.isNetworkAvailable(BindActivity.this)) {
                if (likeViewModel != null) {
                    likeViewModel.startGoogleLogin(BindActivity.this, true);
                }
                pendingBind = true;
                // Unlike Facebook, Google shows the overlay at once, before any activity result
                // arrives.
                showLoadingLayout();
            } else {
                showToast(R.string.base_network_unavailable);
            }
        });
    }

    private void onPhoneClick(View view) {
        StatsReporter.report(100080, "visitor_phone", loginFrom);
        ClickAnimator.animateClick(view, getLifecycle(), (it, animation) -> {
            if (NetworkUtils.isNetworkAvailable(BindActivity.this)) {
                // Request code 14 ties the result to the phone case in onActivityResult.
                PhoneCheckActivity.start(this, 14, 6);
            } else {
                showToast(R.string.base_network_unavailable);
            }
        });
    }

    private void readLoginFrom() {
        Intent intent = getIntent();
        // Reset first so a null intent also leaves "".
        loginFrom = "";
        if (intent != null) {
            String extra = intent.getStringExtra("loginfromtype");
            loginFrom = extra != null ? extra : "";
        }
    }

    private void onBindSucceeded(int loginType) {
        // Login types used: 0 from the Facebook result, 1 phone, 2 the Facebook-like result, 3
        // email. The result carries no intent, unlike the two finish helpers below.
        AccountManager.getInstance().putBoolean("visitor_bind_success", true);
        AccountManager.getInstance().putInt("login_type", loginType);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void finishWithBindResult() {
        Intent intent = new Intent();
        intent.putExtra("bind_result_type", 21);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishWithVisitorResult() {
        Intent intent = new Intent();
        intent.putExtra("bind_result_type", 20);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            // bringToFront makes the overlay draw above its sibling views in the parent.
            loadingLayout.bringToFront();
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showLoginAlertDialog() {
        // Returns early while finishing, so no dialog is attached to a closing window.
        if (isFinishing()) return;
        if (alertDialog != null) {
            alertDialog.show();
        } else {
            alertDialog = new ConfirmDialog(this);
            if (alertDialog != null) {
                // Confirming logs the visitor out through likeViewModel and shows the overlay with
                // pendingBind set; the outcome then arrives through the observers.
                alertDialog.setup(this, R.string.me_alert,
                        R.string.me_visitor_login_tip,
                        R.string.me_continue,
                        R.string.me_hold_on,
                        2, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Action 100264 is sent with "0" for confirm and "1" for cancel.
                                StatsReporter.reportAction(100264, "0");
                                if (likeViewModel != null) {
                                    likeViewModel.logoutVisitor();
                                }
                                pendingBind = true;
                                showLoadingLayout();
                            }

                            @Override
                            public void onCancel() {
                                StatsReporter.reportAction(100264, "1");
                            }
                        });
            }
            if (alertDialog != null) {
                // The first showing goes through createDialog(false); later calls use
                // alertDialog.show().
                Dialog dialog = alertDialog.createDialog(false);
                if (dialog != null) {
                    dialog.show();
                }
            }
            // The exposure is reported only when the dialog is first built, not on repeat
            // showings.
            StatsReporter.reportExposure(100263);
        }
    }

    private void showBindMode() {
        if (bindModeLayout != null) {
            bindModeLayout.setVisibility(View.VISIBLE);
        }
        if (visitorLogoutLayout != null) {
            visitorLogoutLayout.setVisibility(View.GONE);
        }
        // Called after the panels swap, so isLogoutModeHidden already returns true for the state
        // shown here.
        onPageModeChanged();
        reportEvent(100043, "visitor_bind");
    }

    private void reportEvent(int eventId, String itemId) {
        // loginFrom is passed before itemId here, the reverse of the StatsReporter.report calls in
        // the click handlers.
        StatsReporter.report(eventId, loginFrom, itemId);
    }

    /**
     * Example: after a normal phone bind signupType is 1, so extra_1 is "0"; user_status is "1"
     * for success and "2" for failure.
     */
    private void reportBindEvent(int eventId, String itemId, int userStatus) {
        Event1Min event = StatsReporter.getInstance().createEvent(eventId);
        event.item_id = itemId;
        event.item_type = loginFrom;
        event.extra_1 = signupType == 1 ? "0" : "1";
        event.user_status = userStatus + "";
        StatsReporter.getInstance().sendEvent(event, false);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor and ignores the marker argument.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

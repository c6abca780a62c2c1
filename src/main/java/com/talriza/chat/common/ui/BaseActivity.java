package com.talriza.chat.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannetro.lite.R;
import com.lannetro.statistics.open.LogInfoExtra;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.core.log.PageViewLog;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.core.model.LogInfoModel;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.data.stats.StatsReporter;

import java.io.Serializable;
import java.util.HashMap;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's screens. onCreate runs the set-up hooks that the screens override, in this
 * order: onPreCreate (before super.onCreate), the window flags, onPreInit, initParams; the content
 * hooks (initContentView, initLayout, initContent, onCreateContent, setupContent,
 * setupContentView), then the default layout (a title-tab stub over the container
 * R.id.activity_settings_content_layout) when none of them set a content view or
 * {@link #useDefaultContentLayout()}; the view models (initViewModel, initViewModels); when
 * {@link #shouldInitViews()} initViews, onInitView, onInitViewHook; the fragments (initFragment
 * with the intent's extras, addSignUpFragment, setupFragment, addPersonFragment); the observers
 * (initObserver, initObservers, observeViewModel, observeViewModels); initData, then initView and
 * initListener (screens that read their state in initData use it in initView), loadData,
 * onInitData, onInitDataHook, onLoadData; last onPostInit, onAfterCreate and onLazyInit.
 * It also reports the page shown on each resume, keeps the come-from of its intent, a loading
 * dialog, a simple content-state overlay, and optional connectivity callbacks.
 */
public class BaseActivity extends SupportActivity implements View.OnClickListener {

    public static final String EXTRA_LOG_INFO_MODEL = "LOG_INFO_MODEL";
    /** Delay between retries of a failed request. */
    public static final long RETRY_DELAY_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;
    private View stateOverlay;
    private boolean resumed;
    private boolean pageVisible;
    private boolean lazyLoaded;
    private boolean swipeBackEnabled = true;
    private boolean contentSet;
    private String pathId;
    private ConnectivityManager.NetworkCallback networkCallback;

    // ---- creation ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        applyWindowFlags();
        onPreInit(savedInstanceState);
        initParams(savedInstanceState);

        initContentView(savedInstanceState);
        initLayout(savedInstanceState);
        initContent(savedInstanceState);
        onCreateContent(savedInstanceState);
        setupContent(savedInstanceState);
        setupContentView(savedInstanceState);
        if (!contentSet || useDefaultContentLayout()) {
            setContentView(R.layout.base_default_content);
        }

        initViewModel();
        initViewModel(savedInstanceState);
        initViewModels();

        if (shouldInitViews()) {
            initViews(savedInstanceState);
            onInitView(savedInstanceState);
            onInitViewHook(savedInstanceState);
        }

        initFragment(getIntent() == null ? null : getIntent().getExtras());
        addSignUpFragment(savedInstanceState);
        setupFragment(savedInstanceState);
        addPersonFragment(savedInstanceState);

        initObserver();
        initObservers();
        observeViewModel();
        observeViewModels();

        initData(savedInstanceState);
        if (shouldInitViews()) {
            initView(savedInstanceState);
        }
        initListener(savedInstanceState);
        loadData(savedInstanceState);
        onInitData(savedInstanceState);
        onInitDataHook(savedInstanceState);
        onLoadData(savedInstanceState);

        onPostInit(savedInstanceState);
        onAfterCreate(savedInstanceState);
        onLazyInit(savedInstanceState);

        if (isNetworkMonitorEnabled() || enableConnectivityListener()) {
            registerNetworkCallback();
        }
    }

    private void applyWindowFlags() {
        if (isFullScreenMode() || isFullscreenLayout()) {
            ScreenUtils.setFullScreen(this, true);
        }
        if (isImmersive() || isImmersiveMode() || isTransparentStatusBar() || isTranslucent() || isTranslucentPage()) {
            ScreenUtils.setImmersiveStatusBar(this, true);
        }
        if (isDarkStatusBar()) {
            ScreenUtils.setStatusBarMode(this, true);
        }
    }

    protected void onPreCreate(Bundle savedInstanceState) {
    }

    protected void onPreInit(Bundle savedInstanceState) {
    }

    protected void initParams(Bundle savedInstanceState) {
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    protected void initLayout(Bundle savedInstanceState) {
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void setupContent(Bundle savedInstanceState) {
    }

    protected void setupContentView(Bundle savedInstanceState) {
    }

    protected void initViewModel() {
    }

    protected void initViewModel(Bundle savedInstanceState) {
    }

    protected void initViewModels() {
    }

    protected boolean shouldInitViews() {
        return true;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void onInitView(Bundle savedInstanceState) {
    }

    protected void onInitViewHook(Bundle savedInstanceState) {
    }

    protected void initListener(Bundle savedInstanceState) {
    }

    protected void initFragment(Bundle extras) {
    }

    protected void addSignUpFragment(Bundle savedInstanceState) {
    }

    protected void setupFragment(Bundle savedInstanceState) {
    }

    protected void addPersonFragment(Bundle savedInstanceState) {
    }

    protected void initObserver() {
    }

    protected void initObservers() {
    }

    protected void observeViewModel() {
    }

    protected void observeViewModels() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    /** Loads the screen's data; screens that load on demand override it. */
    protected void loadData() {
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    protected void onInitDataHook(Bundle savedInstanceState) {
    }

    protected void onLoadData(Bundle savedInstanceState) {
    }

    protected void onPostInit(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void onLazyInit(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        contentSet = true;
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        contentSet = true;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentSet = true;
        super.setContentView(view, params);
    }

    /** Clicks of the views that the screen hands this activity as listener. */
    @Override
    public void onClick(View v) {
    }

    // ---- page flags ----

    /** The default layout is set even when a content hook set one. */
    protected boolean useDefaultContentLayout() {
        return false;
    }

    protected boolean isFullScreenMode() {
        return false;
    }

    protected boolean isFullscreenLayout() {
        return false;
    }

    public boolean isImmersive() {
        return false;
    }

    protected boolean isImmersiveMode() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isTranslucent() {
        return false;
    }

    protected boolean isTranslucentPage() {
        return false;
    }

    public boolean isDarkStatusBar() {
        return false;
    }

    public boolean isLauncher() {
        return false;
    }

    public boolean isMain() {
        return false;
    }

    /** Whether an automated monkey run closes this screen. */
    public boolean closeInMonkey() {
        return false;
    }

    /** Whether this screen skips the app's broadcast receivers. */
    public boolean excludeReceiver() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    protected boolean isSwipeEnabled() {
        return isSwipeBackEnabled();
    }

    protected boolean canSwipeBack() {
        return isSwipeBackEnabled();
    }

    protected boolean allowSwipeBack() {
        return isSwipeBackEnabled();
    }

    protected boolean enableSwipeBack() {
        return isSwipeBackEnabled();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean isTitleBarEnabled() {
        return hasTitleBar();
    }

    protected boolean isTitleBarVisible() {
        return hasTitleBar();
    }

    protected boolean isToolbarEnabled() {
        return hasTitleBar();
    }

    protected boolean useTitleTabs() {
        return false;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isCustomized() {
        return false;
    }

    protected boolean isDialogStyle() {
        return false;
    }

    protected boolean isFeatureEnabled() {
        return true;
    }

    protected boolean isLogoutModeHidden() {
        return false;
    }

    /** Whether the signed-in state is required (the screen may check it). */
    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    /** Keeps the screen on while a camera or player screen shows. */
    public void setCameraActivity() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setTranslucentStatus(boolean translucent) {
        ScreenUtils.setImmersiveStatusBar(this, translucent);
    }

    public void setTranslucentStatus(boolean translucent, boolean darkIcons) {
        setTranslucentStatus(translucent);
        ScreenUtils.setStatusBarMode(this, darkIcons);
    }

    // ---- back ----

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Back pressed; screens override it, the default goes back. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    // ---- lifecycle, page reports ----

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        pageVisible = true;
        onVisibleChanged(Boolean.TRUE);
        onVisibilityChanged();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        if (shouldReportPage() && logPvEnable()) {
            reportPageView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        pageVisible = false;
        onVisibleChanged(Boolean.FALSE);
        onVisibilityChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkCallback();
        dismissAllDialog();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Called with TRUE on resume and FALSE on pause. */
    protected void onVisibleChanged(Boolean visible) {
    }

    /** Called on resume and pause; {@link #isPageVisible()} tells which. */
    protected void onVisibilityChanged() {
    }

    /** Called on the first resume. */
    protected void onLazyLoad() {
    }

    @Override
    public void finish() {
        onPageExit();
        super.finish();
    }

    /** Called when the screen finishes. */
    protected void onPageExit() {
    }

    /** A page event of the screen (a mode or step change). */
    protected void onPageEvent(int event) {
    }

    /** Releases what the screen loaded; screens call it when they are destroyed. */
    protected void releaseData() {
    }

    protected boolean shouldReportPage() {
        return getPageId() > 0;
    }

    public boolean logPvEnable() {
        return true;
    }

    /** Reports this page as shown. */
    protected void reportPageView() {
        pvLog(new PageViewLog());
    }

    /** Reports this page as shown, with the object it shows and its source. */
    protected void pvLog(PageViewLog log) {
        StatsReporter.reportPageView(getPageId(), getClsName(), log.objectId, log.source);
    }

    public int getPageId() {
        return 0;
    }

    public int logPageType() {
        return 0;
    }

    public String getClsName() {
        return getClass().getSimpleName();
    }

    public String createPathId() {
        return String.valueOf(getPageId());
    }

    /** The page path id, made once by {@link #createPathId()}. */
    public String getPathID() {
        if (pathId == null) {
            pathId = createPathId();
        }
        return pathId;
    }

    public String logGetClsName() {
        return getClsName();
    }

    public String logGetPageId() {
        return String.valueOf(getPageId());
    }

    public String logGetPanelId() {
        return null;
    }

    public String logGetPopupId() {
        return null;
    }

    public String logGetTabId() {
        return null;
    }

    /** Extra values for the page log; none by default. */
    public LogInfoExtra logGetLogInfoExtra() {
        return null;
    }

    public HashMap<String, String> eventObjectId() {
        return null;
    }

    public HashMap<String, String> eventResultSet() {
        return null;
    }

    public HashMap<String, String> eventAnchors() {
        return null;
    }

    public void logSaveInstanceState(Bundle outState) {
    }

    public void logRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Where this screen was opened from; the default takes it from the intent. */
    public ComeFromType logComeFrom() {
        return ComeFromHelper.getComeFrom(getIntent());
    }

    /** The entry information handed to this screen, or one made from its come-from. */
    public LogInfoModel getLogInfoModel() {
        Intent intent = getIntent();
        Serializable model = intent == null ? null : intent.getSerializableExtra(EXTRA_LOG_INFO_MODEL);
        if (model instanceof LogInfoModel) {
            return (LogInfoModel) model;
        }
        return new LogInfoModel(logComeFrom());
    }

    /** The screen's data of one request type should be refreshed. */
    public void onRefreshData(RefreshEvent event) {
    }

    /**
     * Retries a failed request: {@code event} goes to {@link #onRefreshData} after
     * {@link #RETRY_DELAY_MS}, or once the network is back when there is none.
     */
    protected void loopRetry(RefreshEvent event) {
        mainHandler.postDelayed(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(this)) {
                onRefreshData(event);
            } else {
                loopRetry(event);
            }
        }, RETRY_DELAY_MS);
    }

    // ---- connectivity ----

    protected boolean isNetworkMonitorEnabled() {
        return false;
    }

    protected boolean enableConnectivityListener() {
        return false;
    }

    protected void onConnectivityAvailable() {
    }

    protected void onConnectivityUnAvailable() {
    }

    private void registerNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(BaseActivity.this::onConnectivityAvailable);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(BaseActivity.this::onConnectivityUnAvailable);
            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    private void unregisterNetworkCallback() {
        if (networkCallback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
    }

    // ---- messages, dialogs, content states ----

    public void showToast(int resId) {
        ToastUtils.getInstance().show(getLifecycle(), this, resId);
    }

    public void showToast(String message) {
        ToastUtils.getInstance().show(getLifecycle(), this, message);
    }

    /** {@code message} when there is one, else {@code fallback}. */
    public String getErrorMessage(int code, String message, String fallback) {
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    /** Shows the modal loading dialog. */
    public void showLoading() {
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void dismissAllDialog() {
        hideLoading();
    }

    /** Puts a "no content" message behind the screen's views: it shows where they leave the screen empty. */
    public void showNoContentLayout() {
        showStateOverlay(R.string.hot_empty_tips, true);
    }

    public void hideNoContentLayout() {
        showContentView();
    }

    /** Covers the content with the network error message. */
    public void showErrorView() {
        showStateOverlay(R.string.app_loader_net_error_desc, false);
    }

    /** Removes a state cover. */
    public void showContentView() {
        if (stateOverlay != null && stateOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateOverlay.getParent()).removeView(stateOverlay);
        }
        stateOverlay = null;
    }

    private void showStateOverlay(int messageRes, boolean behind) {
        showContentView();
        TextView view = new TextView(this);
        view.setText(messageRes);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(view, behind ? 0 : content.getChildCount(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stateOverlay = view;
    }

    // ---- fragments and results ----

    /** The added fragment of class {@code type}, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Adds {@code fragment} to the container {@code containerId}. */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Puts {@code fragment} into the container {@code containerId}. */
    public void showFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Finishes with RESULT_OK and {@code data}. */
    public void finishWithIntent(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    public void finishWithResult(Intent data) {
        finishWithIntent(data);
    }

    /**
     * Finishes with {@code resultCode}; the result says to go back all the way (BACK_TO_LEVEL -1)
     * and whether it was a login or a sign-up (login_or_register).
     */
    public void finishWithResult(int resultCode, boolean isLogin) {
        Intent data = new Intent();
        data.putExtra("BACK_TO_LEVEL", -1);
        data.putExtra("login_or_register", isLogin);
        setResult(resultCode, data);
        finish();
    }

    // ---- login and account screens (helper "me") ----

    /** Reports the page again when what it shows changes (getPageId() may change with it). */
    protected final PageTracker pageTracker = new PageTracker();

    public static class PageTracker {
        public void onPageStart(android.app.Activity activity) {
            if (activity instanceof BaseActivity && ((BaseActivity) activity).shouldReportPage()) {
                ((BaseActivity) activity).reportPageView();
            }
        }

        public void onPageEnd(android.app.Activity activity) {
        }
    }

    /** Remembers the phone that just logged in for the quick re-login. */
    public void saveLoginAccount(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            AccountManager.getInstance().putString("login_last_phone", phone);
        }
    }

    /** Stores the account that a sign-up gave back (the user with its token). */
    public void saveLoginData(Object loginData) {
        if (loginData instanceof com.lannetro.common.me.bean.AfUserInfo) {
            AccountManager.getInstance().setLoginUser((com.lannetro.common.me.bean.AfUserInfo) loginData);
        }
    }

    public void showErrorMessage(int code, String message, String account) {
        showToast(getErrorMessage(code, message, account));
    }

    public void showError(int code, String message, String account) {
        showErrorMessage(code, message, account);
    }

    public void showLoginError(int code, String message, String account) {
        hideLoading();
        showErrorMessage(code, message, account);
    }

    /** A view model's failed call: its message, or the network toast for -99. */
    public void handleApiError(com.talriza.chat.me.login.common.bean.ApiResult result) {
        if (result == null) {
            return;
        }
        hideLoading();
        if (result.code == -99) {
            showToast(R.string.base_network_unavailable);
        } else {
            showToast(TextUtils.isEmpty(result.message) ? getString(R.string.unknown_error) : result.message);
        }
    }

    public void handleErrorResult(com.talriza.chat.me.login.common.bean.ApiResult result) {
        handleApiError(result);
    }

    public void handleError(com.talriza.chat.me.login.common.bean.ApiResult result) {
        handleApiError(result);
    }

    /** A message that a view model asks the screen to show. */
    public void handleViewModelEvent(Object event) {
        if (event instanceof String && !TextUtils.isEmpty((String) event)) {
            showToast((String) event);
        } else if (event instanceof Integer) {
            onPageEvent((Integer) event);
        }
    }

    public void onUiEvent(Object event) {
        handleViewModelEvent(event);
    }

    public void onUserEvent(Object event) {
        handleViewModelEvent(event);
    }

    public void onPageEvent(Integer event) {
        if (event != null) {
            onPageEvent(event.intValue());
        }
    }

    /** The visitor bind screen switched between its bind and logout modes. */
    protected void onPageModeChanged() {
        if (shouldReportPage()) {
            reportPageView();
        }
    }

    /** A bind has been verified and is being saved. */
    protected void onBindVerified() {
        showLoading();
    }
}

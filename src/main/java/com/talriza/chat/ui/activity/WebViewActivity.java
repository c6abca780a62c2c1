/*
 * Shows a web page in a WebView and connects the page to the native app. onCreate picks the start
 * URL, from the routed "url" argument or else from intent extras, and configures the WebView. It
 * then installs a JS bridge object named "android", a chrome client and a web view client, and
 * loads the page with a client-info header. Page scripts call the bridge on a WebView background
 * thread, so each bridge override hands its UI change to a runOnUiThread helper that updates the
 * title, colour, back button or share button. Share and bind-phone results come back through
 * handleShareResult, and file picks come back through onActivityResult to the callback saved by
 * onShowFileChooser. The load flags pageLoaded and networkErrorShown drive the error view, the
 * network-state subscription and the statistics in eventResultSet.
 */
package com.talriza.chat.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.net.NetworkConnectionErrorView;
import com.talriza.chat.base.net.PrimaryApi;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.data.LotteryManager;
import com.talriza.chat.data.OperationActivityManager;
import com.talriza.chat.data.bean.OperationActivityInfo;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.monkey.MonkeyHelper;
import com.talriza.chat.common.base.BaseMvpActivity;
import com.talriza.chat.common.page.PageFlagHelper;
import com.talriza.chat.common.page.PageLogHelper;
import com.talriza.chat.common.page.PageStateLogger;
import com.talriza.chat.common.page.PathIdHelper;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.message.Router;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.event.RefreshEvent;
import com.talriza.chat.ui.share.ShareDataBase;
import com.talriza.chat.ui.share.ShareTargetDialog;
import com.talriza.chat.upgrade.checker.AppUpdateChecker;
import com.talriza.chat.webview.BaseWebChromeClient;
import com.talriza.chat.webview.BaseWebViewClient;
import com.talriza.chat.webview.DownloadService;
import com.talriza.chat.webview.JsBridge;
import com.talriza.chat.webview.JsRequest;
import com.talriza.chat.webview.WebJsInvoker;
import com.talriza.chat.webview.WebResourceInterceptor;
import com.talriza.chat.webview.WebViewConfigurator;

import com.google.gson.JsonObject;

import social.instagram.InstagramLoginManager;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.talriza.chat.common.permission.PermissionHelper;
import org.peldelin.version.VersionManager;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.lannetro.statistics.open.LogInfoExtra;
import com.lannetro.statistics.open.StatisticsHelper;

@Route(path = "/main/web")
public class WebViewActivity extends BaseMvpActivity implements View.OnClickListener, ShareTargetDialog.ShareResultListener {

    private final static String TAG = "WebViewActivity";
    /**
     * Created lazily the first time the page opens a file chooser; onRequestPermissionsResult
     * forwards results to it only once it exists.
     */
    private PermissionHelper permissionHelper;
    /**
     * Set only after the storage permission is granted and the picker intent is started, and
     * cleared once handleFileChooserResult passes it a value, so a stale callback is never
     * answered twice.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * onActivityResult sends REQUEST_CODE_FILE_CHOOSER to the file path and every other code to
     * handleShareResult, so these codes must stay distinct from each other and from codes used by
     * the share dialog.
     */
    public static final int REQUEST_CODE_SHARE = 51966;
    public static final int REQUEST_CODE_COLLECT_SHARE = 51967;
    public static final int REQUEST_CODE_JS_BIND_PHONE = 51976;
    public static final int REQUEST_CODE_FILE_CHOOSER = 51986;

    /**
     * Intent extra key whose Serializable OperationActivityInfo value can supply the start URL in
     * resolveStartUrl.
     */
    public static final String WEB_OPERATION_ACTIVITY = "web_operation_activity";

    /**
     * Created while the activity is constructed on the main thread, so delayed tasks such as
     * hiding the share tip or reloading after a share run there; onDestroy removes every pending
     * callback so none fire after teardown.
     */
    private Handler handler = new Handler();
    private TextView titleView;
    private TextView actionView;
    private View webViewToolbar;
    private View backButton;
    private View shareIndicator;
    private ViewStub loadingViewStub;
    private ImageView loadingImage;
    private View webViewContainer;
    private WebView webView;
    /**
     * Keyed by request code and holding the JSON of a page request; handleShareResult reads the
     * bind-phone entry to find the page callback to answer and removes it afterwards.
     */
    private Map<Integer, String> requestParams = new HashMap<>();
    /**
     * Set true by onPageFinished and false by onReceivedError; reported as h5_load_result in
     * eventResultSet.
     */
    private boolean pageLoaded;
    /**
     * True while the network error view replaces the WebView; onPageFinished keeps the network
     * subscription alive while this is set.
     */
    private boolean networkErrorShown = false;
    /**
     * Read from the html_url_need_cache extra; when true, both shouldInterceptRequest overloads
     * route every resource request through WebResourceInterceptor.
     */
    private boolean cacheHtmlUrl;
    private String shareInfo; //分享以及收藏时的数据
    private WebViewClient webViewClient; //自定义WebViewClient,监听页面加载、资源加载等事件
    private JsBridge jsBridge; //JS和本地方法交互自定义类
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private VersionManager.UpdateHelper updateHelper; //自定义版本更新检测
    /**
     * Set by the page through metaMethod with key "vs:login:source"; getLoginSource falls back to
     * "webview" while it is empty.
     */
    private String loginSource;
    private Router router = null;

    /*    二级页面地址   */
    @Autowired(name = "url")
    String url = ""; //跳转到此WebViewActivity时传入的二级页面地址
    /**
     * The URL actually loaded: the routed url when non-empty, else the result of resolveStartUrl.
     * It is also reported as activity_id, and openShareDialog does nothing while it is empty.
     */
    private String pageUrl;
    /**
     * From the game_id extra; eventObjectId reports it in preference to pageUrl.
     */
    private String gameId;


    /**
     * Read from the "sourceType" extra in onCreate; onPageFinished finishes this screen with
     * RESULT_OK once the page reaches the matching login or logout URL, and eventResultSet adds
     * the login result for value 2.
     */
    int sourceType; //2:instagram login ,3:Instagram logout
    String defaultUrl = "lannetro://com.lannetro.status/main/web?type=web_page&pageId=35&url=lannetro%3a%2f%2fcom.lannetro.status%2fmain%2fupload%3ftype%3dweb_page%26pageId%3d35%26url%3dtest";

    /**
     * Mirrors the page title into the toolbar, and replaces the WebView file picker with a system
     * ACTION_GET_CONTENT chooser guarded by a storage permission request.
     */
    private final WebChromeClient chromeClient = new BaseWebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (titleView != null) {
                titleView.setText(title);
            }
        }

        /**
         * 依托ACTION_GET_CONTENT选择文件,不依赖WebView默认的文件选择器
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback,
                                         FileChooserParams fileChooserParams) {
            // Below Lollipop the base class handles the request unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return super.onShowFileChooser(webView, callback, fileChooserParams);
            }

            // Only one chooser may be pending; returning false tells the WebView this client will
            // not answer the new callback.
            if (fileChooserActive) {
                return false;
            }
            // Set before the asynchronous permission request, so a second request made while the
            // permission dialog is open is refused; every failure path below resets it.
            fileChooserActive = true;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = "*/*";

            if (acceptTypes != null && acceptTypes.length != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    acceptType = String.join(" ", Arrays.asList(acceptTypes));
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (String type : acceptTypes) {
                        if (!TextUtils.isEmpty(type)) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(type);
                        }
                    }
                    if (builder.length() != 0) {
                        acceptType = builder.toString();
                    }
                }
            }

            final CharSequence title = fileChooserParams.getTitle();
            final String finalAcceptType = acceptType;

            if(permissionHelper == null) {
                permissionHelper = new PermissionHelper();
            }

            // Storage read permission is asked for first; the picker only opens from onGranted.
            permissionHelper.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                // The callback is stored only once the picker is about to start,
                                // so handleFileChooserResult has something to answer only when an
                                // activity was launched.
                                filePathCallback = callback;
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType(finalAcceptType);
                                startActivityForResult(Intent.createChooser(i, title), REQUEST_CODE_FILE_CHOOSER);
                            } catch (Exception e) {
                                filePathCallback = null;
                                fileChooserActive = false;
                                callback.onReceiveValue(null);
                            }
                        }

                        @Override
                        public void onDenied(boolean onceForever, String permissions) {
                            // A denial also resets the state and delivers null, which the WebView
                            // treats as nothing picked.
                            filePathCallback = null;
                            fileChooserActive = false;
                            callback.onReceiveValue(null);
                        }
                    });
            // True means this client takes responsibility for calling the callback, through
            // onGranted, onDenied or handleFileChooserResult.
            return true;
        }
    };
    /**
     * Subscription to the network-state stream opened in onCreate; onPageFinished disposes it
     * after a load that ended without the error view.
     */
    private Disposable requestDisposable = null;
    private boolean fileChooserActive = false;

    /**
     * Shows the share tip and hides it again 2000 ms later through the shared handler.
     */
    private void showShareTipsNow() {
        shareIndicator.setVisibility(View.VISIBLE);
        handler.postDelayed(this::hideShareTips, 2000L);
    }

    /**
     * Only the exact string "1" shows the toolbar; any other value, including null, makes it
     * INVISIBLE, which keeps its layout space.
     */
    private void setToolbarVisibility(String showTitle) {
        if (webViewToolbar != null) {
            webViewToolbar.setVisibility("1".equals(showTitle) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing for a logged-in user; otherwise starts the login screen, tagged with the
     * page-supplied source or "webview".
     */
    private void openLoginPage() {
        if (!AccountManager.getInstance().isLogin()) {
            ActivityLauncher.launchLogin(this, getLoginSource());
        }
    }

    /**
     * Calls the page's onResumeWebView function with JSON of the form {"prePageId": ...,
     * "prePageIdList": [...]} taken from StatsReporter; it runs after every finished page load and
     * on resume once a page has loaded.
     */
    private void notifyResumeWebView() {
        JsonObject params = new JsonObject();
        params.addProperty("prePageId", StatsReporter.getLastPageId());
        params.add("prePageIdList", JsonUtils.toJsonTree(StatsReporter.getPrePageIdList()));
        WebJsInvoker.invoke(webView, this, "onResumeWebView", params.toString());
    }

    /**
     * Empty or null data is logged and ignored, so the last valid share info stays in use for the
     * share button.
     */
    private void saveShareInfo(String shareInfo) {
        if (TextUtils.isEmpty(shareInfo)) {
            Logger2.warn(TAG, "shareInfo is empty");
            return;
        }
        Logger2.info("shareInfo " + shareInfo);
        this.shareInfo = shareInfo;
    }

    /**
     * Bridge methods run on a WebView background thread, so these post helpers move each view
     * change onto the UI thread.
     */
    private void postTitleBackground(String color) {
        runOnUiThread(() -> setTitleBackground2(color));
    }

    private void postTitleText(String title) {
        runOnUiThread(() -> setTitleText2(title));
    }

    private void postShareActivity(String params) {
        runOnUiThread(() -> shareActivity2(params));
    }

    private void postBackButton(String visibility) {
        runOnUiThread(() -> setBackButtonVisibility(visibility));
    }

    /**
     * The stub is inflated only on the first call, since a ViewStub can be inflated once; later
     * calls reuse loadingImage. The cast requires the loading image's drawable to be an
     * AnimationDrawable.
     */
    public void showLoading() {
        if (loadingImage == null) {
            View view = loadingViewStub.inflate();
            loadingImage = view.findViewById(R.id.base_img_loading);
        }

        if (loadingImage != null && loadingImage.getVisibility() != View.VISIBLE) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.bringToFront();
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * Hides the WebView and its title and shows the error view on a white background; the view's
     * retry action calls reloadFromError, whose onPageStarted then undoes all of this through
     * hideNetworkError.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean showNetworkError() {
        networkErrorShown = true;
        findViewById(R.id.webview).setVisibility(View.GONE);
        NetworkConnectionErrorView errorView = findViewById(R.id.activity_web_view_network_error);
        errorView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        errorView.setVisibility(View.VISIBLE);
        errorView.setLoadingListener(this::reloadFromError);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Shows the share icon as a background with the text cleared, and wires the click to this
     * activity, whose onClick opens the share dialog.
     */
    private void updateShareButton(boolean showShare) {
        if (showShare) {
            actionView.setOnClickListener(this);
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(null);
            actionView.setBackgroundResource(R.drawable.ic_actionbar_share);
        } else {
            actionView.setVisibility(View.INVISIBLE);
        }
    }

    private void postShareButton(String showShare) {
        runOnUiThread(() -> {
            applyShareButtonVisibility(showShare);
        });
    }

    private void postShareTips() {
        runOnUiThread(() -> {
            showShareTipsNow();
        });
    }

    private void postTitleVisibility(String showTitle) {
        runOnUiThread(() -> {
            setToolbarVisibility(showTitle);
        });
    }

    /**
     * A null result from the interceptor lets the WebView fetch the resource itself, as
     * WebViewClient defines.
     */
    private WebResourceResponse interceptWebRequest(WebView webView, String url, String method) {
        return WebResourceInterceptor.getInstance().intercept(webView, url, method);
    }

    private void hideShareTips() {
        shareIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing if the stub was never inflated or the image is already GONE, so onDestroy may
     * call it at any point.
     */
    public void hideLoading() {
        if (loadingImage != null && loadingImage.getVisibility() != View.GONE) {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
        }
    }

    /**
     * Runs at the start of every page load, restoring the WebView and title and dropping the error
     * view's white background.
     */
    private void hideNetworkError() {
        networkErrorShown = false;
        findViewById(R.id.webview).setVisibility(View.VISIBLE);
        View errorView = findViewById(R.id.activity_web_view_network_error);
        errorView.setVisibility(View.GONE);
        errorView.setBackground(null);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multi-select results in ClipData take priority, one Uri per item, so two picked files give
     * an array of length 2. Otherwise the single data string is parsed into a one-element array. A
     * cancel or null intent leaves null, which tells the WebView nothing was picked.
     */
    private void handleFileChooserResult(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (results == null && dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered and cleared only when a chooser was actually started, and the
        // single-chooser guard is released at the same time.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
            fileChooserActive = false;
            filePathCallback = null;
        }
    }

    /**
     * Walks back through the WebView history first; only when there is none does it use the base
     * back handling. It calls the super method directly, because calling this class's
     * onBackPressedSupport would post this method again in a loop.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    private String getLoginSource() {
        return TextUtils.isEmpty(loginSource) ? "webview" : loginSource;
    }

    /**
     * Matches the ClickAnimator callback shape. A pageType of 2 in the saved share info switches
     * to REQUEST_CODE_COLLECT_SHARE so handleShareResult credits a different task; otherwise
     * REQUEST_CODE_SHARE is used.
     */
    private void openShareDialog(View view, Animator animator) {
        // pageUrl丢失时直接拦截该操作
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        int requestCode = REQUEST_CODE_SHARE;
        ShareDataBase data = JsonUtils.fromJson(shareInfo, ShareDataBase.class);
        if (data != null) {
            if (data.getPageType() == 2) {
                requestCode = REQUEST_CODE_COLLECT_SHARE;
            }
            Logger2.info("requestCode=" + requestCode + ", pageType" + data.getPageType());
        }
        ShareTargetDialog shareDialog = ShareTargetDialog.newInstance(shareInfo,requestCode);
        if (shareDialog != null) {
            shareDialog.setResultListener(this);
            shareDialog.show(getSupportFragmentManager(), "ShareTargetFragment");
        }
    }

    /**
     * Used only when no routed url was given. The bannerhtmlurl extra replaces the start value,
     * even with null, and a non-empty page URL from an OperationActivityInfo extra overrides that
     * in turn. A failure reading the serializable extra is logged and the banner value kept.
     */
    private String resolveStartUrl() {
        String startUrl = url;

        if (getIntent() == null) {
            Logger2.debug(TAG, "can not get start url");
            return startUrl;
        }
        startUrl = getIntent().getStringExtra("bannerhtmlurl");
        try {
            if (getIntent().hasExtra(WEB_OPERATION_ACTIVITY)) {
                OperationActivityInfo operationActivityInfo = (OperationActivityInfo) getIntent().getSerializableExtra(WEB_OPERATION_ACTIVITY);
                if (operationActivityInfo != null && !TextUtils.isEmpty(operationActivityInfo.getPageUrl())) {
                    startUrl = operationActivityInfo.getPageUrl();
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.toString());
        }

        return startUrl;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException otherwise; that exception is caught and logged, so a bad page value
     * leaves the background unchanged.
     */
    private void setTitleBackground2(String tbColor) {
        try {
            if (webViewContainer == null) {
                Logger2.error("setTitleBackground mWebViewContainer is null");
                return ;
            }
            int color = Color.parseColor(tbColor);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            webViewContainer.setBackground(colorDrawable);
        } catch (Exception exception) {
            Logger2.error("setTitleBackground color <" + tbColor + "> error." + exception);
        }
    }

    private void setTitleText2(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The page's params string is passed straight to the share dialog as its share data, always
     * under REQUEST_CODE_SHARE; a logged-out user is sent to login instead.
     */
    private void shareActivity2(String params) {
        if (!isLogin()) {
            openLoginPage();
        } else {
            ShareTargetDialog shareDialog = ShareTargetDialog.newInstance(params, REQUEST_CODE_SHARE);
            if (shareDialog != null) {
                shareDialog.setResultListener(this);
                shareDialog.show(getSupportFragmentManager(), "ShareTargetFragment");
            }
        }
    }

    /**
     * Same "1"-only rule as the toolbar: any other value hides the back button but keeps its
     * space.
     */
    private void setBackButtonVisibility(String visibility) {
        backButton.setVisibility("1".equals(visibility) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Retry action of the network error view.
     */
    private void reloadFromError() {
        if (webView != null) {
            webView.reload();
        }
    }

    private void applyShareButtonVisibility(String visibility) {
        updateShareButton("1".equals(visibility));
    }

    private void postGotoPopular() {
        runOnUiThread(() -> {
            gotoPopularPage();
        });
    }

    private void initJsBridge() {
        if (jsBridge != null) {
            return;
        }

        jsBridge = new JsBridge(getApplicationContext(), webView, this, REQUEST_CODE_JS_BIND_PHONE, updateHelper) {
            @JavascriptInterface
            @Override
            public void metaMethod(String s, String s1) {
                super.metaMethod(s, s1);
                // Only this key is captured here; other keys are left to the JsBridge behaviour.
                if (TextUtils.equals(s, "vs:login:source")) {
                    loginSource = s1;
                }
            }

            @JavascriptInterface
            @Override
            public void setTitleBackground(String tbColor) {
                super.setTitleBackground(tbColor);
                postTitleBackground(tbColor);
            }

            @JavascriptInterface
            @Override
            public void setTitleText(String title) {
                super.setTitleText(title);
                postTitleText(title);
            }

            @JavascriptInterface
            @Override
            public void shareActivity(String params) {
                super.shareActivity(params);
                postShareActivity(params);
            }

            @JavascriptInterface
            @Override
            public void setShareInfo(String shareInfo) {
                super.setShareInfo(shareInfo);
                saveShareInfo(shareInfo);
            }

            @JavascriptInterface
            @Override
            public void showBackButton(String visibility) {
                super.showBackButton(visibility);
                postBackButton(visibility);
            }

            @JavascriptInterface
            @Override
            public void showShareButton(String showShare) {
                super.showShareButton(showShare);
                postShareButton(showShare);
            }

            @JavascriptInterface
            @Override
            public void showShareTips() {
                super.showShareTips();
                postShareTips();
            }

            @JavascriptInterface
            @Override
            public void saveFile(String url) {
                // Passes the page-supplied URL to doSaveFile and makes no UI change.
                super.doSaveFile(url);
            }

            @JavascriptInterface
            @Override
            public void showTitle(String showTitle) {
                super.showTitle(showTitle);
                postTitleVisibility(showTitle);
            }

            @JavascriptInterface
            @Override
            public void gotoPopular() {
                super.gotoPopular();
                postGotoPopular();
            }
        };
    }

    /**
     * Created once and shared by every navigation in this WebView; it drives the loading spinner,
     * the error view, statistics and the Instagram login or logout exit.
     */
    private void initWebViewClient() {
        if (webViewClient != null) {
            return;
        }

        webViewClient = new BaseWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation shows the spinner and clears a previously shown error view.
                showLoading();
                hideNetworkError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the load as a success for statistics and hides the spinner before
                // notifying the operation-activity manager.
                pageLoaded = true;
                hideLoading();
                OperationActivityManager.getInstance().onWebUrlLoaded(getBaseContext(), url);
                // Once a page loads without the error view, the network subscription is dropped so
                // later connectivity changes stop reloading the page; while the error view is up
                // it stays active so a reconnection reloads.
                if (!networkErrorShown && requestDisposable != null && !requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                }
                WebJsInvoker.setProperty(view, "property", "vs:login:source", "content");
                notifyResumeWebView();
                // Type 2 ends the screen with RESULT_OK and an empty intent when the Instagram
                // login URL is reached, destroying the WebView first. Type 3 does the same without
                // destroying it when the logout URL is reached. Other types keep browsing.
                switch(sourceType) {
                    case 2: {
                        if(InstagramLoginManager.getInstance().isLoginUrl(url)) {
                            webView.destroy();
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                    case 3: {
                        if(InstagramLoginManager.getInstance().isLogoutUrl(url)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // loaded fail
                pageLoaded = false;
                // Only connection-level failures count: lookup, connect, timeout, SSL handshake or
                // proxy-auth codes, or three specific network error descriptions. Even then the
                // error view appears only when the device reports no network, so other failures
                // just mark the load as failed.
                boolean isError = false;
                if (errorCode == ERROR_HOST_LOOKUP ||
                        errorCode == ERROR_CONNECT ||
                        errorCode == ERROR_TIMEOUT ||
                        errorCode == ERROR_FAILED_SSL_HANDSHAKE ||
                        errorCode == ERROR_PROXY_AUTHENTICATION) {
                    isError = true;
                } else if ("net::ERR_PROXY_CONNECTION_FAILED".equals(description) ||
                        "net::ERR_INTERNET_DISCONNECTED".equals(description) ||
                        "net::ERR_TUNNEL_CONNECTION_FAILED".equals(description)) {
                    isError = true;
                }

                if (isError) {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showNetworkError();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger2.verbose(TAG, "shouldInterceptRequest request url " + request.getUrl() +
                                " , method " + request.getMethod());
                // On Lollipop and later the request's own method is passed to the interceptor.
                if (cacheHtmlUrl) {
                    return interceptWebRequest(view, request.getUrl().toString(), request.getMethod());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both URL-override overloads only log and keep the base decision.
                Logger2.verbose(TAG, "shouldOverrideUrlLoading url " + request);
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.verbose(TAG, "shouldOverrideUrlLoading url " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger2.verbose(TAG, "shouldInterceptRequest url " + url);
                // The older string overload carries no method, so the interceptor is told "GET".
                if (cacheHtmlUrl) {
                    return interceptWebRequest(view, url, "GET");
                }
                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    /**
     * On a non-OK result only the bind-phone request is answered, with a failure JSON using code
     * 30004, sent to the page callback saved in requestParams, and nothing is reloaded. On OK, a
     * collect share credits lottery task 4 and a plain share credits task 3, both marking the
     * activity as shared. Every OK result, bind-phone included, reloads the page 300 ms later.
     */
    @Override
    public void handleShareResult(int requestCode, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            Logger2.debug(TAG, "share result " + resultCode);
            switch(requestCode) {
                case REQUEST_CODE_JS_BIND_PHONE: {
                    JsRequest request = JsonUtils.fromJson(requestParams.get(requestCode), JsRequest.class);
                    if(request == null) {
                        Logger2.error("Bind phone JS call does not set params");
                    } else {
                        WebJsInvoker.invoke(webView, this, request.callback, "{\"code\":30004,\"data\":null,\"msg\":\"BIND_PHONE_FAILED\"}");
                        requestParams.remove(requestCode);
                    }
                }
            }
            return ;
        }
        Logger2.verbose(TAG, "handle requestCode=" + requestCode + ", requestCode=" + resultCode);
        switch(requestCode) {
            case REQUEST_CODE_COLLECT_SHARE: {
                LotteryManager.getInstance().finishTask(4, "");
                OperationActivityManager.getInstance().markActivityShared(this);
            }
            break;
            case REQUEST_CODE_JS_BIND_PHONE: {
                // This break leaves only the switch, so bind phone still reaches the delayed
                // reload below.
                break;
            }
            default: {
                OperationActivityManager.getInstance().markActivityShared(this);
                LotteryManager.getInstance().finishTask(3, "");
            }
        }
        //延时重新加载页面
        handler.postDelayed(this::reloadWebView, 300L);
    }

    /**
     * File picks are answered without calling super; every other code goes to handleShareResult
     * and then to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_FILE_CHOOSER == requestCode) {
            handleFileChooserResult(resultCode, data);
        } else {
            handleShareResult(requestCode, resultCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posted to the UI thread so that a back request made from a non-UI thread, such as a bridge
     * call, still touches the WebView on the main thread.
     */
    @Override
    public void onBackPressedSupport() {
        runOnUiThread(() -> {
            goBackOrFinish();
        });
    }

    @Override
    public void onClick(View view) {
        // The back button goes through onBackPressed; the share button plays a click animation and
        // then opens the share dialog.
        switch (view.getId()) {
            case R.id.toolbar_back_btn:
                onBackPressed();
                break;
            case R.id.toolbar_action:
                ClickAnimator.animate(view, getLifecycle(), this::openShareDialog);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: inject runs before url is read, views are bound before use, and the bridge
     * and both clients are installed before loadUrl so the first page already sees them. EventBus
     * registration pairs with the unregister in onDestroy.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_web_view);

        setTranslucentStatus(true);
        setSwipeBackEnable(false);

        // Missing extra keeps the field's current value, 0 on first creation.
        sourceType = getIntent().getIntExtra("sourceType", sourceType);

        backButton = findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText("");
        actionView = findViewById(R.id.toolbar_action);
        // This update checker is handed to the JS bridge and unregistered from VersionManager in
        // onDestroy.
        updateHelper = new AppUpdateChecker(this, false);

        shareIndicator = findViewById(R.id.share_indicator);
        loadingViewStub = findViewById(R.id.loading_view_stub);

        webViewContainer = findViewById(R.id.web_view_container);
        webViewToolbar = findViewById(R.id.web_view_toolbar);
        webView = findViewById(R.id.webview);

        if(!TextUtils.isEmpty(url)) {
            pageUrl = url;
        } else {
            pageUrl = resolveStartUrl();
        }

        gameId = getIntent().getStringExtra("game_id");
        cacheHtmlUrl = getIntent().getBooleanExtra("html_url_need_cache", false);

        WebViewConfigurator.configure(webView);

        if (jsBridge == null) {
            initJsBridge();
        }
        // The bridge becomes the page's global "android" object, so scripts call it as
        // window.android.method(...).
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setWebChromeClient(chromeClient);

        if (webViewClient == null) {
            initWebViewClient();
        }
        webView.setWebViewClient(webViewClient);
        webView.setFocusable(true);
        webView.requestFocus();
        EventBus.getDefault().register(this);

        // Every emission of the network-state stream reloads the page. AutoDispose ends the
        // subscription with the lifecycle, and onSubscribe keeps the Disposable so onPageFinished
        // can end it early. Errors and completion are ignored.
        PrimaryApi.observeNetworkState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (webView != null) {
                            webView.reload();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The client header carries osInfo as JSON; with no URL nothing is loaded and the WebView
        // stays blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("X-Trassnet-Client", VshowApplication.osInfo.getJsonText());
            webView.loadUrl(pageUrl, extraHeaders);
        }
    }

    /**
     * Called on the main thread by EventBus for each posted RefreshEvent; only events with the
     * refresh flag set reload the page.
     */
    public void onEventMainThread(RefreshEvent event){
        if (event != null && event.isRefresh()){
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * The WebView is detached from its parent before it is destroyed. Each cleanup step sits
     * inside one try, so an exception logs and skips the remaining steps, but super.onDestroy
     * still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                // JavaScript is turned off first so the page cannot reach the bridge during
                // teardown.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();

                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            GlideUtil.clear(webViewContainer);
            LotteryManager.getInstance().saveDataToDisk(this);
            // Dropping pending handler tasks stops the delayed reload or tip hide from running
            // after the WebView is gone.
            handler.removeCallbacksAndMessages(null);
            VersionManager.getInstance().unregister(updateHelper);
            EventBus.getDefault().unregister(this);
            hideLoading();
            DownloadService.stopTracking(this);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager = null;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent calls see the new extras. Only url and game_id are re-read,
     * and the page reloads only when the new url is non-empty; other values from onCreate keep
     * their state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        url = intent.getStringExtra("url");
        gameId = intent.getStringExtra("game_id");
        if (!TextUtils.isEmpty(url)) {
            pageUrl = url;
            if (webView != null) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("X-Trassnet-Client", VshowApplication.osInfo.getJsonText());
                webView.loadUrl(pageUrl, extraHeaders);
            }
        }
    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, not only this one.
     * While paused, the activity holds transient audio focus through a listener that does nothing,
     * which onResume or onDestroy gives back.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.pauseTimers();
        webView.onPause();
        audioManager = (AudioManager) VshowApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Forwarded only when a file chooser has created the helper; other permission results are
     * dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * The page is notified only when the loading image exists and is GONE, which means at least
     * one load finished; before the first load the stub is not inflated and no call is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(loadingImage != null && loadingImage.getVisibility() == View.GONE) {
            notifyResumeWebView();
        }
        webView.resumeTimers();
        webView.onResume();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    /**
     * Target of the delayed reload posted by handleShareResult.
     */
    private void reloadWebView() {
        webView.reload();
    }

    /**
     * Logged-out users get the login screen; logged-in users are routed to the home tab.
     */
    private void gotoPopularPage() {
        if(!isLogin()) {
            openLoginPage();
        } else {
            ARouter.getInstance().build("/home/home_tab").navigation();
        }
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * No presenter logic is needed, so an empty anonymous BasePresenter satisfies the MVP base.
     */
    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    /**
     * Sets or clears the translucent-status bit while leaving the other window flags untouched,
     * then reapplies the attributes.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean isTranslucent) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (isTranslucent) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getPageId() {
        return 80;
    }

    @Override
    protected void onLazyInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onPostInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {

    }

    /**
     * The logging getters below all delegate to PageLogHelper with this activity.
     */
    @Override
    public boolean logPvEnable() {
        return PageLogHelper.isPvEnabled(this);
    }

    @Override
    public String logGetPageId() {
        return PageLogHelper.getPageId(this);
    }

    @Override
    public String logGetClsName() {
        return PageLogHelper.getClsName(this);
    }

    @Override
    public String logGetTabId() {
        return PageLogHelper.getTabId(this);
    }

    public String logGetTabName() {
        return PageLogHelper.getTabName(this);
    }

    @Override
    public String logGetPanelId() {
        return PageLogHelper.getPanelId(this);
    }

    public String logGetPanelName() {
        return PageLogHelper.getPanelName(this);
    }

    public String logGetPopupName() {
        return PageLogHelper.getPopupName(this);
    }

    @Override
    public String logGetPopupId() {
        return PageLogHelper.getPopupId(this);
    }

    /**
     * The page flags below delegate to PageFlagHelper.
     */
    @Override
    public boolean isDarkStatusBar() {
        return PageFlagHelper.isDarkStatusBar(this);
    }

    @Override
    public boolean isLauncher() {
        return PageFlagHelper.isLauncher(this);
    }

    @Override
    public boolean isMain() {
        return PageFlagHelper.isMain(this);
    }

    @Override
    public boolean isTranslucent() {
        return PageFlagHelper.isTranslucent(this);
    }

    @Override
    public void logRestoreInstanceState(Bundle savedInstanceState) {
        PageStateLogger.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void logSaveInstanceState(Bundle outState) {
        PageStateLogger.saveInstanceState(this, outState);
    }

    @Override
    public LogInfoExtra logGetLogInfoExtra() {
        return StatisticsHelper.buildLogInfo(this);
    }

    /**
     * Starts from the parent's map, or a new one if that is null, and adds game_id when a game id
     * exists; only otherwise does it add pageUrl as activity_id.
     */
    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> objectId = super.eventObjectId();
        if(objectId == null) {
            objectId = new HashMap<>();
        }
        if(!TextUtils.isEmpty(gameId)) {
            objectId.put("game_id", gameId);
        } else if(!TextUtils.isEmpty(pageUrl)){
            objectId.put("activity_id", pageUrl);
        }
        return objectId;
    }

    /**
     * For example a load that hit onReceivedError and never finished reports h5_load_result "0";
     * the Instagram login result is added only for sourceType 2.
     */
    @Override
    public HashMap<String, String> eventResultSet() {
        HashMap<String, String> resultSet = super.eventResultSet();
        if(resultSet == null) {
            resultSet = new HashMap<>();
        }
        if (sourceType == 2) {
            resultSet.put("instagram_login_result", InstagramLoginManager.getInstance().isLoggedIn() ?  "1" : "0");
        }
        resultSet.put("h5_load_result", !pageLoaded ?  "0" : "1");
        return resultSet;
    }

    @Override
    public String createPathId() {
        return PathIdHelper.buildPathId(this);
    }

    @Override
    public HashMap<String, String> eventAnchors() {
        return PageLogHelper.eventAnchors(this);
    }

    /**
     * Monkey-test behaviour is decided by MonkeyHelper for this activity.
     */
    @Override
    public boolean closeInMonkey() {
        return MonkeyHelper.shouldCloseInMonkey(this);
    }

    @Override
    public boolean excludeReceiver() {
        return MonkeyHelper.shouldExcludeReceiver(this);
    }
}

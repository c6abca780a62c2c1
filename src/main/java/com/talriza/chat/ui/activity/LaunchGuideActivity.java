/*
 * First-launch guide that pages through intro screens and then opens the home tab. A ViewPager2
 * with dot indicators and a next button drives currentPosition. Reaching the last page arms a
 * delayed handler message that ends the guide after autoPlayDelay. Ending the guide, a home-type
 * emission from the view model, a storage grant, or a granted status-folder access all lead to
 * navigateToHome. navigateToHome routes to the home tab with the incoming extras and log info,
 * handles the deep link on arrival and then finishes. skipResumeNavigation stops onResume from
 * navigating a second time right after the permission result has already done so.
 */
package com.talriza.chat.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melvirex.sdk.model.PushStateManager;
import com.lannetro.common.main.service.IAbTestService;
import com.lannetro.common.status.service.IStatusDataService;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.lite.R;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.guide.adapter.GuidePagerAdapter;
import com.talriza.chat.guide.ui.GuideStatusFragment;
import com.talriza.chat.guide.ui.GuideTipsDialog;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.core.model.LogInfoModel;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.core.ui.PreviewCallbackListener;
import com.talriza.chat.base.util.NoDoubleClickListener;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.message.PushMessageHelper;

import com.talriza.chat.common.log.Logger2;

public class LaunchGuideActivity extends BaseActivity
        implements PreviewCallbackListener {

    /**
     * Milliseconds, since it is used as the delay for sendEmptyMessageDelayed.
     */
    int autoPlayDelay = 5000;
    ViewPager2 viewPager;
    TextView nextButton;
    LinearLayout indicatorLayout;
    /**
     * Set from the pageIndex extra in initData, then updated by scrolling and by nextPage. It is
     * read by onResume, updateIndicator and nextPage.
     */
    int currentPosition;
    GuidePagerAdapter pagerAdapter;

    /**
     * Only told about granted folder access when non-null and currently added.
     */
    GuideStatusFragment guideFragment;

    private LaunchViewModel viewModel;

    private IStatusDataService statusDataService;
    private boolean hasStoragePermission = false;
    /**
     * Set just before the permission result navigates, and cleared at the end of every onResume.
     * The resume that follows the permission dialog therefore does not navigate again.
     */
    private boolean skipResumeNavigation = false;


    /**
     * The service is resolved lazily and cached. If the route does not resolve to an
     * IStatusDataService, null is returned and the lookup is retried on the next call.
     */
    private IStatusDataService getStatusDataService() {
        if (statusDataService == null) {
            Object object = ARouter.getInstance()
                    .build("/status/data_service").navigation();
            if (object instanceof IStatusDataService) {
                statusDataService = (IStatusDataService) object;
            }
        }
        return statusDataService;
    }

    private String getReferrerUrl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ScreenUtils.getReferrerPackage(getReferrer());
        }
        return null;
    }

    private void buildIndicators() {
        // Clearing first lets the dots be rebuilt without duplicates. A single page gets no dots.
        // The first dot starts black regardless of currentPosition until updateIndicator runs.
        indicatorLayout.removeAllViews();
        int size = pagerAdapter.getItemCount();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ScreenUtils.dp2px(this, 6),
                        ScreenUtils.dp2px(this, 6));
                layoutParams.rightMargin = ScreenUtils.dp2px(this, 5);
                imageView.setImageResource(i == 0 ? R.drawable.bg_indicator_black
                        : R.drawable.bg_indicator_gray);
                indicatorLayout.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * The emitted value is ignored: any emission goes straight to navigateToHome.
     */
    private void onTabsChanged(Integer tabType) {
        navigateToHome();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        IAbTestService iAbTestService = (IAbTestService) ARouter.getInstance().build("/main/ab_test_service").navigation();
        // The value falls back to 4. Only value 3 checks storage permission up front and may
        // refresh device info (API 24+ with overlay permission).
        int abValue = iAbTestService.getAbTestValue("status_saver_guide_type", 4);
        if (abValue == 3) {
            hasStoragePermission = PermissionUtils.hasStoragePermission(this);
            if (hasStoragePermission && Build.VERSION.SDK_INT > Build
                    .VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                StatisticsSdk.INSTANCE.updateDeviceInfo(this);
            }
        }
        setContentView(R.layout.activity_launch);

        viewPager = findViewById(R.id.vp_guide);
        nextButton = findViewById(R.id.tv_next);
        indicatorLayout = findViewById(R.id.ll_indicator);

        pagerAdapter = new GuidePagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        // This expects initData to have set currentPosition already. Otherwise the pager starts at
        // page 0.
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // ViewPager2 reports the first page currently shown. During a forward swipe,
                // currentPosition stays on the old page until the new one settles.
                currentPosition = position;
                updateIndicator();
            }
        });
        nextButton.setOnClickListener(new NoDoubleClickListener((Lifecycle) null) {
            @Override
            protected void onNoDoubleClick(View v) {
                nextPage();
            }
        });

        buildIndicators();

        viewPager.setCurrentItem(currentPosition);

        // All three calls share one activity-scoped view model. Any later home-type emission ends
        // the guide.
        viewModel = new ViewModelProvider(this).get(LaunchViewModel.class);
        viewModel.getTabs();
        viewModel.loadConfig();
        viewModel.getHomeType().observe(this, tabType -> onTabsChanged(tabType));
    }

    private void showTipsDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // Running pending transactions first lets a dialog shown a moment ago be found by its tag.
        // Repeated denials therefore never stack a second dialog.
        manager.executePendingTransactions();
        if (manager.findFragmentByTag("tips_dialog") == null) {
            GuideTipsDialog tipsDialog = GuideTipsDialog.newInstance();
            tipsDialog.setCancelable(true);
            tipsDialog.show(manager, "tips_dialog");
        }
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0; LaunchActivity passes 0 explicitly.
        currentPosition = getIntent().getIntExtra("pageIndex", 0);
    }

    /**
     * Any message ends the guide. The only message sent is the delayed 0 from updateIndicator.
     */
    private boolean onHandlerMessage(Message message) {
        finishGuide();
        return false;
    }

    private final Handler handler = new Handler(this::onHandlerMessage);

    private void navigateToHome() {
        // The referrer-aware deep link only builds the referrer Uri passed on to the home tab. The
        // log model's deep link is recomputed from the intent data, or from ScreenUtils with no
        // referrer.
        String referrerUrl = getReferrerUrl();
        String deeplink = ScreenUtils.getDeepLink(getIntent(), referrerUrl);
        Uri referrer = null;
        if (deeplink != null) {
            referrer = Uri.parse(deeplink);
        }
        Log.v("LaunchGuideActivity", "cls:" + getClass().getSimpleName()
                + ", threadId:" + Thread.currentThread().getId() + ", method:"
                + "referrer = " + (referrer == null ? "" : referrer.toString())
                + ", launchPkg = " + referrerUrl
                + ", deepLinkAndPkg = " + deeplink);
        Uri uri = getIntent().getData();
        LogInfoModel logInfoModel = new LogInfoModel(ComeFromType.UNKNOWN);
        logInfoModel.setReferrer(referrerUrl);
        deeplink = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = ScreenUtils.getDeepLink(getIntent(), null);
        }
        logInfoModel.setDeepLink(deeplink);

        // Here the message id is the notification id as text, e.g. 42 becomes "42". -1 (absent)
        // leaves it null.
        int notificationId = getIntent().getIntExtra("extra_notification_id", -1);
        String messageId = null;
        if (notificationId != -1) {
            messageId = notificationId + "";
        }
        logInfoModel.setMessageId(messageId);
        final Uri finalUri = uri;
        // When DeepLinkHandler reports the uri as handled, no log model travels with the route.
        // The model is still passed to handle() on arrival, and this screen finishes only then.
        final LogInfoModel finalInfo = DeepLinkHandler.isHandled(uri) ? null : logInfoModel;
        openHomeTabWithCallback(referrer, finalInfo, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {
                DeepLinkHandler.handle(finalUri, logInfoModel);
                finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    private void openHomeTabWithCallback(Uri reffer, LogInfoModel logInfoModel, NavigationCallback callback) {
        Intent intent = new Intent(this, HomeTabActivity.class);
        // 当前的 intent 中携带了 deep link 数据，需要将这些额外的附加数据转移到新的 intent 中
        Intent curIntent = getIntent();

        // PushMessageHelper sees the incoming intent and the referrer before anything is copied
        // from it.
        PushMessageHelper.getInstance().handleIntent(curIntent, reffer);

        if (curIntent.getAction() != null) {
            intent.setAction(curIntent.getAction());
        }

        if (curIntent.getType() != null) {
            intent.setType(curIntent.getType());
        }
        intent.putExtras(curIntent);
        Uri data = curIntent.getData();
        if (data != null) {
            intent.setData(data);
        }

        if (reffer != null) {
            intent.putExtra("referrer", reffer.toString());
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        ComeFromHelper.INSTANCE.putComeFrom(intent, logComeFrom());

        PushStateManager.getInstance().setLaunched(true);

        // The route carries the log model only when non-null, and the incoming extras under
        // IN_INTENT. withTransition(0, 0) opens it without an animation.
        Postcard pcd = ARouter.getInstance().build("/home/home_tab");
        if (logInfoModel != null) {
            pcd.withSerializable("LOG_INFO_MODEL", logInfoModel);
        }
        if (curIntent.getExtras() != null) {
            pcd.withBundle("IN_INTENT", curIntent.getExtras());
        }
        pcd.withTransition(0, 0);
        pcd.navigation(this, callback);
    }

    private void finishGuide() {
        // Cancelling the pending auto-finish message first stops it from firing and calling
        // navigateToHome a second time.
        handler.removeCallbacksAndMessages(null);
        navigateToHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending auto-finish from navigating after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(null);
        }
    }

    private void updateIndicator() {
        int size = pagerAdapter.getItemCount();
        // Positions outside the adapter are ignored. With 3 pages, position 2 (re)arms the 5000 ms
        // auto-finish and shows the start label. Positions 0 and 1 cancel the timer and show the
        // next label.
        if (currentPosition < size) {
            if (currentPosition == (size - 1)) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, autoPlayDelay);
            } else {
                handler.removeCallbacksAndMessages(null);
            }

            int last = size - 1;
            nextButton.setText(currentPosition == last ? R.string.start : R.string.ugc_record_next);
            // Exactly one dot, the one at currentPosition, is drawn black; the rest are gray.
            for (int i = 0, n = indicatorLayout.getChildCount(); i < n; i++) {
                View view = indicatorLayout.getChildAt(i);
                ImageView imageView = ((ImageView) view);
                imageView.setImageResource(i == currentPosition ? R.drawable.bg_indicator_black
                        : R.drawable.bg_indicator_gray);

            }
        }
    }

    private void onPermissionGranted() {
        navigateToHome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1002 == requestCode) {
            // Permission is re-checked through PermissionUtils rather than read from grantResults.
            // On a grant, the skip flag is set before navigating so the following onResume does
            // nothing.
            hasStoragePermission = PermissionUtils.hasStoragePermission(this);
            if (hasStoragePermission) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                    StatisticsSdk.INSTANCE.updateDeviceInfo(this);
                }
                skipResumeNavigation = true;
                onPermissionGranted();
                FileObserverService.Companion.start(VshowApplication.getInstance());
            } else {
                // On denial the guide stays open and shows the tips dialog.
                showTipsDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From page index 2 onward, a permission granted outside the app, e.g. in system settings,
        // navigates home on return. The flag is always reset afterwards, so it suppresses only one
        // resume.
        if (currentPosition >= 2 && !skipResumeNavigation) {
            hasStoragePermission = PermissionUtils.hasStoragePermission(this);
            if (hasStoragePermission) {
                onPermissionGranted();
            }
        }
        skipResumeNavigation = false;
        Logger2.INSTANCE.d("launch", " homeAbType: "
                + " currentPosition:" + currentPosition + "hasStoragePermission:" + hasStoragePermission);
    }

    @Override
    public boolean isLauncher() {
        return false;
    }

    @Override
    protected boolean isFullScreenMode() {
        return true;
    }

    @Override
    public int getPageId() {
        return 81;
    }

    private void nextPage() {
        // With 3 pages, position 0 moves to 1 and 1 moves to 2. On page 2 the guide ends.
        if (currentPosition < (pagerAdapter.getItemCount() - 1)) {
            viewPager.setCurrentItem(++currentPosition);
        } else {
            finishGuide();
        }
    }

    @Override
    public void onCallback(int code, int msg, Object ext) {
        // The code, message and extra are ignored; every callback from a guide page advances one
        // page.
        nextPage();
    }

    public void requestStatusPermission(String path) {
        // Nothing happens for a null path, when the status service cannot be resolved, or when a
        // status directory is already known. Folder access is requested only on API 29+, and
        // failures are only logged.
        if (path == null) {
            return;
        }

        Object object = ARouter.getInstance().build("/status/data_service").navigation();
        if (!(object instanceof IStatusDataService)) {
            return;
        }
        IStatusDataService service = (IStatusDataService) object;

        String sdCardPath = service.getStatusDir(this);
        if (TextUtils.isEmpty(sdCardPath)) {
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    service.requestFolderAccess(statusResultLauncher, path);
                } catch (Throwable e) {
                    Logger2.INSTANCE.e("LaunchGuideActivity", e.getMessage());
                }
            }
        }
    }

    /**
     * Registering in a field initializer places the call before the activity is started, which
     * registerForActivityResult requires. A result the service rejects changes nothing. Any
     * exception while handling it still sends the user home.
     */
    private final ActivityResultLauncher<Intent> statusResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (Build.VERSION.SDK_INT >= 29) {
                            IStatusDataService service = getStatusDataService();
                            if (service != null) {
                                if (service.onActivityResult(result)) {
                                    hasStoragePermission = true;
                                    if (guideFragment != null && guideFragment.isAdded()) {
                                        guideFragment.onStatusAccessGranted();
                                    }
                                    onPermissionGranted();
                                }
                            }
                        }
                    } catch (Exception e) {
                        navigateToHome();
                    }

                }
            });

    /**
     * Nothing happens below API 23. When a rationale should be shown, the guide finishes instead
     * of asking again; otherwise storage is requested with code 1002.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale flag is true after an earlier denial where the system would still show
            // the prompt again.
            boolean askAgain = shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!askAgain) {
                PermissionHelper.requestStoragePermission(this, 1002);
            } else {
                finishGuide();
            }
        }
    }
}

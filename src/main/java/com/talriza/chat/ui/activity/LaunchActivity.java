/*
 * Entry screen that works out where a launch came from and routes it onward. It drops repeated
 * launcher taps when the app already has a task, builds a LogInfoModel from the referrer, deep
 * link and notification extras, and reports push-open and device statistics. On the first launch
 * it forwards the whole intent to LaunchGuideActivity. Otherwise it calls openHomeTab directly.
 * openHomeTab is also called each time the view model's home type emits. openHomeTab either hands
 * the deep link to an already running HomeTabActivity or routes to the home tab, and finishes only
 * when navigation arrives. A handler posts the flow statistics after onCreate, and onDestroy drops
 * them if they have not yet run.
 */
package com.talriza.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melvirex.sdk.model.PushStateManager;
import com.melvirex.sdk.ui.pushfloat.tracker.PushFloatTracker;
import com.lannetro.common.main.service.IAbTestService;
import com.lannetro.common.status.service.IStatusDataService;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.account.StartupTracker;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.core.model.LogInfoModel;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.message.PushParams;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.ui.notification.NotificationClickReporter;

import com.lannetro.statistics.open.StatisticsEvent;

public class LaunchActivity extends BaseActivity2 {

    private LaunchViewModel viewModel;
    private String referrer;
    private LogInfoModel logInfo;
    /**
     * The callback handles no messages itself; the handler is only used to post the statistics
     * runnable.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            return false;
        }
    });

    /**
     * An id of 198 is never reported. Integer.MIN_VALUE is the default onCreate passes when the
     * notification-id extra is absent, so it means "no notification". Any other id, e.g. 5 with
     * tag "g", is reported on the shared executor, off the main thread.
     */
    private void reportNotification(String notificationTag, int notificationId) {
        if (notificationId == 198) {
            return;
        }
        if (notificationId != Integer.MIN_VALUE) {
            ExecutorManager.getInstance().getExecutor().submit(() ->  NotificationClickReporter.report(
                    AppContextHolder.getContext(), notificationTag, notificationId));
        }
    }

    private String getReferrerFromIntent() {
        // Activity.getReferrer exists only from API 22, so older devices get no referrer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return ScreenUtils.getReferrerPackage(getReferrer());
        }
        return null;
    }

    @Override
    public boolean isLauncher() {
        return true;
    }

    /**
     * The stage event is always sent with value "0". The install event is only sent when the route
     * resolves to an IStatusDataService.
     */
    private void sendFlowStatistics() {
        StatisticsEvent flowPointPrefixEvent = new StatisticsEvent();
        flowPointPrefixEvent.setEventName("flow_distribution_stage3");
        flowPointPrefixEvent.setValue("0");
        StatisticsSdk.INSTANCE.add(flowPointPrefixEvent);

        Object object = ARouter.getInstance().build("/status/data_service").navigation();
        if (object instanceof IStatusDataService) {
            IStatusDataService service = (IStatusDataService) object;
            StatisticsEvent installEvent = new StatisticsEvent();
            installEvent.setEventName("install_whatsapp");

            // The value holds one digit per package, in the fixed order checked below: "1" if
            // enabled, "0" if not. For example, only the first and third enabled gives "101".
            String code = "";
            if (service.isAppEnabled("com.whatsapp", getPackageManager())) {
                code = code + "1";
            } else {
                code = code + "0";
            }

            if (service.isAppEnabled("com.whatsapp.w4b", getPackageManager())) {
                code = code + "1";
            } else {
                code = code + "0";
            }

            if (service.isAppEnabled("com.gbwhatsapp", getPackageManager())) {
                code = code + "1";
            } else {
                code = code + "0";
            }

            installEvent.setValue(code);
            StatisticsSdk.INSTANCE.add(installEvent);
        }

    }

    /**
     * The running HomeTabActivity is looked up through the application's lifecycle callbacks. If
     * found, the deep link is dispatched at once and this screen finishes. Otherwise the home tab
     * is opened through the router with the log info and original extras, and home_type is set
     * only when it is non-zero. Here finish waits for onArrival, so a lost or interrupted route
     * leaves this screen open.
     */
    private void openHomeTab(int homeType) {
        VshowApplication vshowApplication = VshowApplication.getInstance();
        Activity homeTabActivity = vshowApplication.getActivityLifecycleCallbacks().findActivity("HomeTabActivity");
        final Uri uri = getIntent().getData();
        // The launched flag is set before either branch, so it holds whether or not a home tab
        // already exists.
        PushStateManager.getInstance().setLaunched(true);
        if (homeTabActivity != null) {
            DeepLinkHandler.dispatch(this, uri, logInfo, getIntent().getExtras());
            finish();
        } else {
            Postcard pcd = ARouter.getInstance().build("/home/home_tab");
            if (logInfo != null) {
                pcd.withSerializable("LOG_INFO_MODEL", logInfo);
            }
            if (getIntent().getExtras() != null) {
                pcd.withBundle("IN_INTENT", getIntent().getExtras());
            }
            pcd.withTransition(0, 0);
            if (homeType != 0) {
                pcd.withInt("home_type", homeType);
            }
            pcd.navigation(this, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {

                }

                @Override
                public void onArrival(Postcard postcard) {
                    DeepLinkHandler.dispatch(LaunchActivity.this, uri, logInfo, getIntent().getExtras());
                    finish();
                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VshowApplication.getInstance().preloadLayouts();
        // A plain MAIN/LAUNCHER intent reaching an activity that is not the task root means the
        // app already has a task. Finishing here leaves that task's screens in front instead of
        // running the startup flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(intent.getAction())) {
                    finish();
                    return;
                }
            }
        }
        StartupTracker.getInstance().onLaunch();
        referrer = getReferrerFromIntent();
        final Uri uri = getIntent().getData();
        logInfo = new LogInfoModel(ComeFromType.UNKNOWN);
        logInfo.setReferrer(referrer);
        // The deep link comes from the intent data when present, otherwise from ScreenUtils with
        // no referrer. Only a link taken from the data and containing "identifier" records the
        // current time in AccountManager.
        String deeplink = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(deeplink)) {
            deeplink = ScreenUtils.getDeepLink(getIntent(), null);
        } else if (deeplink != null && deeplink.contains("identifier")){
            AccountManager.getInstance().setIdentifierLinkTime(System.currentTimeMillis());
        }
        logInfo.setDeepLink(deeplink);

        // The message id is read only when a notification id exists (default -1), and the source
        // only when a message id was found. Without notification extras, both stay null and
        // reportPushOpen receives nulls.
        int notificationId = getIntent().getIntExtra("extra_notification_id", -1);
        String messageId = null;
        String source = null;
        if (notificationId != -1) {
            messageId = getIntent().getStringExtra("extra_message_id");
        }

        if (messageId != null) {
            source = getIntent().getStringExtra("extra_source");
        }
        logInfo.setMessageId(messageId);
        ComeFromHelper.INSTANCE.putComeFrom(getIntent(), logComeFrom());

        PushFloatTracker.INSTANCE.onLaunchIntent(new PushParams(getIntent()));
        StatsReporter.reportPushOpen(messageId, source);
        // Device info is refreshed only with storage permission, on API 24 or higher (strictly
        // above M), and with overlay permission granted.
        if (PermissionUtils.hasStoragePermission(this) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            StatisticsSdk.INSTANCE.updateDeviceInfo(this);
        }

        viewModel = new ViewModelProvider(this).get(LaunchViewModel.class);
        // The log info is set before loading, so whatever loadHomeType produces can use it. A null
        // home type is treated as 0.
        viewModel.setLogInfo(logInfo);
        viewModel.loadHomeType();
        viewModel.getHomeType().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer tabType) {
                int homeType = tabType == null ? 0 : tabType.intValue();
                openHomeTab(homeType);
            }
        });

        com.lannetro.home.sp.ProcessSpRepo processSpRepo = com.lannetro.home.sp.ProcessSpRepo.INSTANCE;
        // The first-launch flag is read once and cleared right away, so every later start skips
        // the guide.
        boolean isHomeFirstCreate = processSpRepo.isFirstLaunch();
        IAbTestService iAbTestService = (IAbTestService) ARouter.getInstance().build("/main/ab_test_service").navigation();

        // Posting defers the statistics until after onCreate returns on the main looper, keeping
        // the package checks out of startup.
        handler.post(() -> sendFlowStatistics());

        if (isHomeFirstCreate) {
            processSpRepo.setFirstLaunch(false);
        }
        // The guide receives the same action, type, extras and data, so a deep link on the first
        // launch still reaches it. pageIndex 0 starts it at the first page.
        if (isHomeFirstCreate) {
            // 引导页
            Intent intent = new Intent(this, LaunchGuideActivity.class);
            if (getIntent().getAction() != null) {
                intent.setAction(getIntent().getAction());
            }

            if (getIntent().getType() != null) {
                intent.setType(getIntent().getType());
            }
            intent.putExtras(getIntent());
            intent.putExtra("pageIndex", 0);
            Uri data = getIntent().getData();
            if (data != null) {
                intent.setData(data);
            }

            startActivity(intent);
            finish();
        } else {
            // 直接进入首页
            int homeType = 0;
            openHomeTab(homeType);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The default here is Integer.MIN_VALUE rather than the -1 used above, and it is the
            // value reportNotification treats as absent.
            int id = intent.getIntExtra("extra_notification_id",
                    Integer.MIN_VALUE);
            String tag = intent.getStringExtra("extra_notification_group_tag");
            reportNotification(tag, id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the statistics runnable if the activity is destroyed before it runs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected boolean isImmersiveMode() {
        return false;
    }
}

/*
 * Starts the app in each of its processes. attachBaseContext stores the instance and installs
 * multidex; in the main process only, it also creates the shared osInfo, the image-loader
 * interceptors, the activity tracker and the router. onCreate then splits: other processes swap in
 * this crash handler and return, while the main process sets up statistics, the database,
 * preloaded layouts and session timing on the main thread. It then hands the remaining SDK setup
 * to initSdksAsync on an IO executor. Device identifiers, session duration and total memory are
 * kept as state here, and any method that dereferences osInfo may only run after the main-process
 * branch of attachBaseContext.
 */
package com.talriza.chat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.work.WorkManager;

import com.airbnb.lottie.LottieTask;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.quview.ViewProvider;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.facebook.FacebookSdk;
import com.melvirex.sdk.model.PushModel;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.transsion.push.PushManager;
import com.transsion.push.bean.PushNotification;
import com.galviza.lannetro.effect.core.EffectSDKManager;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.home.state.HomeState;
import com.lannetro.lite.R;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.base.net.PrimaryApi;
import com.talriza.chat.common.app.ActivityLifecycleTracker;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.image.BaseImageUtil;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.util.AppMonitor;
import com.talriza.chat.common.util.BoardInfo;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.data.DataManager;
import com.talriza.chat.data.LocalStatusManager;
import com.talriza.chat.data.LotteryManager;
import com.talriza.chat.data.NotifyState;
import com.talriza.chat.data.OSInfo;
import com.talriza.chat.data.OperationActivityManager;
import com.talriza.chat.data.UploadManager;
import com.talriza.chat.data.bean.FreeHostName;
import com.talriza.chat.data.config.ConfigLoader;
import com.talriza.chat.data.count.CountManager;
import com.talriza.chat.data.event.EventListenerHolder;
import com.talriza.chat.data.event.NetEventListener;
import com.talriza.chat.data.report.PendingTaskManager;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.event.LoginStateEvent;
import com.talriza.chat.glide.ImageLoader;
import com.talriza.chat.glide.okhttp3.GlideProgressInterceptor;
import com.talriza.chat.glide.okhttp3.OkHttpUrlLoader;
import com.talriza.chat.media.MediaConfig;
import com.talriza.chat.net.HttpTimeOutConfig;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.dns.event.DnsEventListener;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.net.interceptor.ChangeUrlIntercept;
import com.talriza.chat.net.interceptor.RetryIntercepter;
import com.talriza.chat.net.interceptor.TimeOutRemoteInterceptor;
import com.talriza.chat.push.PushReceiver;
import com.talriza.chat.room.DatabaseManager;
import com.talriza.chat.service.ServiceStarter;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.session.AppVersion;
import com.talriza.chat.session.DurationListener;
import com.talriza.chat.session.DurationTracker;
import com.talriza.chat.system.CloseDialogReceiver;
import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.ui.notification.NotificationHelper;

import org.peldelin.version.VersionChecker;
import org.peldelin.version.VersionStat;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Application for all processes of the app. Only the process named "com.lannetro.lite" runs the full
 * startup. Every other process sets isOtherProcess, installs the crash handler and returns early.
 * Members that read osInfo must therefore only be used in the main process, where osInfo is
 * created.
 */
public class VshowApplication extends AppContextHolder implements Thread.UncaughtExceptionHandler, ViewModelStoreOwner {

    /** The device and build this client runs on, as the player and the web pages report it. */
    public static final ClientInfoProvider clientInfoProvider = new ClientInfoProvider();

    /**
     * Holds no state; getModelNumber reads Build directly instead of osInfo, so it also works in
     * processes where osInfo stays null.
     */
    public static final class ClientInfoProvider {
        public String getModelNumber() {
            return Build.MODEL;
        }

        /** The client info header's JSON: app version, device, OS and language. */
        public static String getJsonText() {
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                VshowApplication app = getInstance();
                // Before the application instance is set, app_version is left out and the device
                // fields are still written.
                if (app != null) {
                    json.put("app_version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
                }
                json.put("model", Build.MODEL);
                json.put("brand", Build.BRAND);
                json.put("os_version", Build.VERSION.RELEASE);
                json.put("sdk_int", Build.VERSION.SDK_INT);
                // toLanguageTag gives a BCP 47 tag such as "en-US", not the underscore form of
                // Locale.toString.
                json.put("language", java.util.Locale.getDefault().toLanguageTag());
            } catch (org.json.JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
                // A JSON error or a missing package entry drops every field, not just the one that
                // failed.
                return "{}";
            }
            return json.toString();
        }
    }
    /**
     * Final and static, so it is fixed once, when this class is first loaded, from the view
     * provider's recorded start time.
     */
    public static final long appStartTime;
    public String statusCode = "0";
    /**
     * Stays true until initSdksAsync overwrites it with the result of BoardInfo.check.
     */
    public boolean privacyAccepted = true;
    /**
     * Set by the DurationListener in onCreate; 0 means no background start is recorded, and
     * getSessionDuration then returns -1.
     */
    public long backgroundStartTime = 0L;
    /**
     * Set by clearStaleData before it decides whether to delete anything, so true does not mean
     * files were removed.
     */
    public boolean staleDataCleared = false;

    /**
     * Stays null in every process but the main one, because only the main-process branch of
     * attachBaseContext creates it.
     */
    public static OSInfo osInfo = null;
    /**
     * Rebuilt from the JSON stored in AccountManager during initSdksAsync; null when nothing is
     * stored.
     */
    public static FreeHostName freeHostName;
    private static final String TAG = VshowApplication.class.getSimpleName();
    /**
     * The handler that was installed before this object replaced it; uncaughtException forwards to
     * it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private com.daemon.leoric.h_2 daemon;

    public static HashMap<String, String> stringCache = new HashMap<>();

    public static String cachedString;
    public static boolean initialized = false;
    public static boolean firstLaunch = false;
    public static boolean autoLoadEnabled = true;

    /**
     * Created on the first checkNetwork call and reused afterwards.
     */
    private NotificationManagerCompat notificationManager;
    private ViewModelStore viewModelStore;

    public static boolean retryEnabled = true;

    /**
     * Volatile so threads other than the one running onCreate see the flag once it is set.
     */
    public static volatile boolean isOtherProcess = false;

    static {
        appStartTime = ViewProvider.INSTANCE.getStartTime();
    }

    /**
     * Clearing first keeps a repeated call from stacking duplicate interceptors. The list keeps
     * them in the order added: timeout, source-image URL rewrite, up to 3 retries, then progress
     * reporting.
     */
    private void initGlideInterceptors() {
        OkHttpUrlLoader.Configuration.interceptorList.clear();
        OkHttpUrlLoader.Configuration.interceptorList.add(new TimeOutRemoteInterceptor());
        OkHttpUrlLoader.Configuration.interceptorList.add(new ChangeUrlIntercept(ChangeUrlIntercept.URL_TYPE_SOURCE_IMG));
        OkHttpUrlLoader.Configuration.interceptorList.add(new RetryIntercepter(3));
        OkHttpUrlLoader.Configuration.interceptorList.add(new GlideProgressInterceptor());
    }

    /**
     * The values kept in AccountManager are the lasting source; osInfo is filled from them, and a
     * value is only fetched or derived when nothing is stored. osInfo must already exist, so this
     * only runs in the main process.
     */
    private void initDeviceIds() {

        //Android_id
        String androidId = AccountManager.getInstance().getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            // A freshly read id is stored in both places, so the next start takes the stored
            // branch.
            androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
            AccountManager.getInstance().setAndroidId(androidId);
            osInfo.setAndroidId(androidId);
        } else if (TextUtils.isEmpty(osInfo.getAndroidId())) {
            osInfo.setAndroidId(androidId);
        }

        //gaid
        String gaid = AccountManager.getInstance().getGaid();
        // Nothing is set here when Google Play services are present, so in that case the gaid
        // stays empty until some other code stores one.
        if (TextUtils.isEmpty(gaid)) {
            boolean isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance()) == ConnectionResult.SUCCESS;
            // without Google Play services the android_id stands in for the gaid
            if (!isGooglePlayServicesAvailable) {
                AccountManager.getInstance().setGaid(androidId);
                osInfo.setgaid(androidId);
            }
        } else if (TextUtils.isEmpty(osInfo.getgaid())) {
            osInfo.setgaid(gaid);
        }

        // The device id is derived once and then kept. Priority: MD5 of the gaid, else MD5 of the
        // android id unless it is empty or equals one fixed excluded value, else MD5 of a random
        // UUID. Example: no gaid and android id "abc" gives MD5("abc"); with neither, every fresh
        // install gets a new random id.
        String uid = AccountManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(uid)) {
            // Reads osInfo rather than AccountManager, so a gaid copied from the android id just
            // above counts as a gaid here.
            String gaid2 = osInfo.getgaid();
            String androidId2 = osInfo.getAndroidId();
            if (!TextUtils.isEmpty(gaid2)) {
                uid = UseOkHttp.getStringMD5(gaid2);
                AccountManager.getInstance().setDeviceId(uid);
            } else if (!TextUtils.isEmpty(androidId2) && !androidId2.equals("9774d56d682e549c")) {
                uid = UseOkHttp.getStringMD5(androidId2);
                AccountManager.getInstance().setDeviceId(uid);
            } else {
                uid = UseOkHttp.getStringMD5(UUID.randomUUID().toString());
                AccountManager.getInstance().setDeviceId(uid);
            }
        }
        // Runs whether the id was stored or newly made, so osInfo always ends up holding it.
        osInfo.setDeviceid(uid);
    }

    /**
     * Reads /proc/<pid>/cmdline, which ends with NUL bytes; trim drops them because it strips
     * every character at or below U+0020. A missing file or an empty read (readLine returning
     * null, then a NullPointerException) is caught and yields null.
     */
    private String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the reader on the error path; on success it was already closed above, and a
            // second close of a BufferedReader does nothing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Casts whatever attachBaseContext stored in the shared application field, so it is only
     * meaningful after that method has begun.
     */
    public static VshowApplication getInstance() {
        return (VshowApplication) application;
    }

    @Override
    public void clearImageMemory(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * Clears notifications and user data and posts a LoginStateEvent. Crash and analytics reports
     * are then re-tagged with the gaid when one exists, and counts and statistics are flushed.
     * This reads osInfo, so it only works in the main process.
     */
    @Override
    public void onLogout() {
        NotificationHelper.cancelAll(this);
        DataManager.getInstance().onLogout();
        de.greenrobot.event.EventBus.getDefault().post(new LoginStateEvent(true));
        UploadManager.getInstance().clear();
        LotteryManager.getInstance().saveDataToDisk(this);
        NotifyState.getInstance().reset();
        if (!TextUtils.isEmpty(osInfo.getgaid())) {
            CrashReport.setUserId(osInfo.getgaid());
            FirebaseAnalytics.getInstance(getInstance()).setUserId(osInfo.getgaid());
        }
        CountManager.getInstance().flush();
        StatisticsSdk.INSTANCE.logout();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // Made on first use; the same store is returned for the rest of the process life.
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    /**
     * Despite the name, this reports whether the user allows this app's notifications; no network
     * state is read.
     */
    public boolean checkNetwork() {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(getApplicationContext());
        }
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Returns the tracker that attachBaseContext creates only in the main process.
     */
    public ActivityLifecycleTracker getActivityLifecycleCallbacks() {
        return lifecycleTracker;
    }

    /**
     * On API 28 and above the platform call answers directly. Below that, the running-process list
     * is matched by pid; if the list is missing, has no match or throws, the name is read from
     * /proc, and null comes back when that fails too.
     */
    public String getCurrentProcessName() {
        String currentProcessName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName();
        } else {
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (processes != null) {
                        final int pid = android.os.Process.myPid();
                        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                            if (processInfo != null && processInfo.pid == pid) {
                                return processInfo.processName;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, " getCurrentProcessName " + ex.getMessage());
            }

            return readProcessNameFromProc();
        }
        return currentProcessName;
    }

    public String getNetworkUnavailableText() {
        return getString(R.string.base_network_unavailable);
    }

    /**
     * Reports are delayed 20000 ms, that is 20 s, after start and tagged with the channel. The
     * crash and analytics user id is the logged-in user id when there is one, otherwise the gaid,
     * otherwise left unset.
     */
    private void initCrashReport(String channel) {
        //腾讯 初始化crash-report
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppReportDelay(20000);
        strategy.setAppChannel(channel);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        BuglyLog.setCache(256);
        String uId = AccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(uId)) {
            CrashReport.setUserId(uId);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getInstance());
            mFirebaseAnalytics.setUserId(uId);
        } else if (!TextUtils.isEmpty(osInfo.getgaid())) {
            CrashReport.setUserId(osInfo.getgaid());
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getInstance());
            mFirebaseAnalytics.setUserId(osInfo.getgaid());
        }
    }

    /**
     * 注册系统弹窗关闭和应用错误广播的接收器
     */
    private void registerCloseDialogReceiver() {
        // Called once from initSdksAsync, so it runs on the IO thread; each call would register
        // another receiver instance, and none is unregistered here.
        CloseDialogReceiver receiver = new CloseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_APP_ERROR);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Set before super so getInstance already works during StartupInit and the rest of this
        // method.
        VshowApplication.application = this;
        super.attachBaseContext(base);
        // Installed before any further startup code so classes from secondary dex files can be
        // loaded.
        androidx.multidex.MultiDex.install(this);
        StartupInit.init();

        // osInfo and the activity tracker are created only here, so other processes must not touch
        // members that read them.
        if (isMainProcess()) {
            osInfo = new OSInfo();
            initGlideInterceptors();
            lifecycleTracker = new ActivityLifecycleTracker();
            registerActivityLifecycleCallbacks(lifecycleTracker);
            ActivityTrackerRegistry.getInstance().register(lifecycleTracker);

            RouteTables.register();
            ARouter.init(this);
        }

        // Created in every process, after the main-process setup; onCreate relies on this field
        // being set.
        daemon = new com.daemon.leoric.h_2(base);
        daemon.d();
    }

    /**
     * Compares the exact process name, so any secondary process named with a ":suffix" counts as
     * another process. It logs at error level on every call, and attachBaseContext, onCreate and
     * onConfigurationChanged each call it again.
     */
    private boolean isMainProcess() {
        String currentProcessName = getCurrentProcessName();
        Log.e(TAG, "ProcessId " + android.os.Process.myPid() + ", ProcessName " + currentProcessName);
        return TextUtils.equals(currentProcessName, "com.lannetro.lite");
    }

    /**
     * Public entry to the identifier setup; it needs osInfo, so call it only in the main process.
     */
    public void initDeviceIdentifiers() {

        initDeviceIds();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Called in every process before the main-process check.
        daemon.q();

        // Other processes only capture and replace the default crash handler, and optionally set
        // WorkManager to use the package name as its default process, then skip all further setup.
        if (!isMainProcess()) {
            isOtherProcess = true;
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);

            if (daemon.j()) {
                WorkManager.initialize(this, new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build());
            }
            return;
        }

        ImageLoader.enabled = false;

        Utils.init(this);
        AppMonitor.getInstance().init(this);


        StatisticsSdk.INSTANCE.setChannel("google");
        StatisticsSdk.INSTANCE.setDebugMode(false);
        StatisticsSdk.INSTANCE.init(this, "3.2.0");
        DatabaseManager.getInstance().init(getApplicationContext());

        // Inflates the preloaded layouts synchronously on the main thread during startup.
        getInstance().preloadLayouts();

        DurationTracker.getInstance().init(getInstance());
        DurationTracker.getInstance().setListener(new DurationListener() {
            @Override
            public void onDuration(long thisDurationTime) {
                // Non-positive durations are ignored, so the stored duration is not overwritten by
                // them.
                if (thisDurationTime > 0) {
                    AccountManager.getInstance().setSessionDuration(thisDurationTime);
                }
            }

            @Override
            public void onBackgroundStart(long lastBackgroundStartTime) {
                // This value must be on the SystemClock.elapsedRealtime clock, because
                // getSessionDuration subtracts it from that clock.
                backgroundStartTime = lastBackgroundStartTime;
            }
        });

        initStatistics("YOUR_STATISTICS_APP_KEY", osInfo.getDeviceid(), false, this);

        AppVersion.load(getApplicationContext());

        PendingTaskManager.INSTANCE.restore();
        initAppsFlyer();
        // Everything in initSdksAsync runs on the IO executor after onCreate returns, so it can
        // overlap with the first activity; code that depends on the SDKs it sets up cannot assume
        // they are ready yet.
        ExecutorManager.getInstance().getIoExecutor().submit(this::initSdksAsync);

        HomeState.INSTANCE.setIndex(0);
        e.d.a.a.c_2.c(new Runnable() {
            @Override
            public void run() {
                e.d.a.a.g_2.a().b(AppContextHolder.getAppContext(), 5);
                e.o.d.i.c.g_2.c().a(1);
                // The file observer service starts only when PermissionUtils reports the
                // permission as granted.
                if (PermissionUtils.hasPermission(VshowApplication.this.getApplicationContext())) {
                    FileObserverService.Companion.start(VshowApplication.this.getApplicationContext());
                }

                PushModel model = NotifyState.getInstance().getPushModel();
                // No push model yet means no refresh.
                if (model != null) {
                    model.refresh();
                }
            }
        }, 4000);
        e.k.a.a.d_2.d.e(this, e.k.a.a.b_2.TYPE_XLOG, false, FileUtils.getLogDir(), 1000 * 60 * 60 * 72);
    }

    /**
     * Finds the MemTotal line, strips every non-digit and reads the rest as kB, dividing by 1024
     * twice. Example: "MemTotal: 3891424 kB" gives 3891424 / 1048576 ≈ 3.71 GB. totalMemoryGb is
     * updated only on success.
     */
    public double readMemoryTotalGb() {
        double ramTotal;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 2048);
            String ramAvailable = "";
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("MemTotal:")) {
                    ramAvailable = line.substring(line.indexOf("MemTotal:"));
                    break;
                }
            }
            br.close();
            // With no MemTotal line the stripped text is empty, the all-digits pattern fails, and
            // the result is 0.
            Pattern pattern = Pattern.compile("^[0-9]+$");
            Matcher isNum = pattern.matcher(ramAvailable.replaceAll("\\D+", ""));
            if (isNum.find()) {
                // kB -> GB
                ramTotal = Double.parseDouble("" + (long) Integer.parseInt(ramAvailable.replaceAll("\\D+", ""))) / 1024.0 / 1024.0;
                totalMemoryGb = ramTotal;
            } else {
                ramTotal = 0;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            ramTotal = 0;
        }

        return ramTotal;
    }

    /**
     * Returns -1 when no background start is recorded or the clock is not past it. A positive
     * stored duration is used as is; otherwise the time since backgroundStartTime is used. The cap
     * is 72000000 ms (20 h): a computed gap above it gives 0, a stored one above it gives 10000.
     * Example: background at 1000000, now 4000000 and nothing stored gives 3000000 ms.
     */
    public long getSessionDuration() {
        if (backgroundStartTime == 0) {
            return -1;
        }
        long curtmpTime = SystemClock.elapsedRealtime();
        long duration = AccountManager.getInstance().getSessionDuration();
        if (duration <= 0) {
            if (curtmpTime <= backgroundStartTime) {
                return -1;
            }
            duration = (curtmpTime - backgroundStartTime) <= 72000000 ? curtmpTime - backgroundStartTime : 0;
        }
        if (duration > 72000000) {
            duration = 10000;  //10秒
        }
        return duration;
    }

    /**
     * Both are cleared together, so getSessionDuration returns -1 until a new background start is
     * recorded.
     */
    public void resetBackgroundTime() {
        backgroundStartTime = 0;
        AccountManager.getInstance().setSessionDuration(-1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the main process forwards configuration changes.
        if (isMainProcess()) {
            e.i.a.d_2.e().m();
        }
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, never on
        // production devices, so this cleanup cannot be relied on.
        super.onTerminate();
        if (daemon != null) {
            daemon.r();
        }
        e.d.a.a.g_2.a().c(this, 5);
        e.o.d.i.c.g_2.c().d(1);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger2.debug(TAG, "trim level" + level);
        super.onTrimMemory(level);
        // The level is wrapped in a Single so the cleanup runs on an RxJava IO thread and not on
        // the thread that received the callback.
        Single.just(level)
                .map(grade -> trimMemoryLevel(level, grade))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * When the UI is hidden, image memory is cleared. When running memory is critical, caches and
     * toasts are released on devices below 0.8 GB and between 0.8 and 1.5 GB; exactly 0.8 GB and
     * 1.5 GB or more match neither branch. Exceptions are logged, and the given grade is returned
     * unchanged.
     */
    private Integer trimMemoryLevel(int level, Integer grade) throws Exception {

        try {
            if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                BaseImageUtil.clearMemory(getApplicationContext(), true);
                e.p.a.a_2.c(null);
            }
            // totalMemoryGb is set in initSdksAsync, so a trim that arrives before that step sees
            // the field's earlier value.
            if (totalMemoryGb < 0.8 && level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                DataManager.getInstance().clearMemoryCache();
                DataManager.getInstance().trimCache();
                ToastUtils.getInstance().release();
            }

            if (totalMemoryGb > 0.8 && totalMemoryGb < 1.5 &&
                    level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                DataManager.getInstance().clearMemoryCache();
                DataManager.getInstance().trimCache();
                ToastUtils.getInstance().release();
            }
            GlideUtil.trimMemory(getApplicationContext(), level);
        } catch (Exception ex) {
            Log.e(TAG, "trim level" + level + "  err:" + ex.getMessage());
        }
        return grade;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // When no earlier handler was captured, or the throwable is null, nothing happens here.
        if (defaultExceptionHandler != null && e != null) {
            defaultExceptionHandler.uncaughtException(t, e);
            com.daemon.leoric.d_2.e().k(false);
        }
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        // init must come before start; the four conversion callbacks above do nothing with the
        // results.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        AppsFlyerLib.getInstance().setDebugLog(false);

        // Uses the osInfo channel, so this is only valid in the main process.
        AppsFlyerLib.getInstance().setOutOfStore(osInfo.getChannel());

        AppsFlyerLib.getInstance().start(this);
    }

    /**
     * Runs on the IO executor submitted from onCreate. Each step runs in turn on that one thread:
     * config, version bookkeeping, network, crash and analytics SDKs, the crash handler, Firebase
     * and Facebook, Glide, HTTP and push, and services last. Because it reads osInfo throughout,
     * it is only valid in the main process.
     */
    @SuppressLint("CheckResult")
    public void initSdksAsync() {
        ConfigLoader.INSTANCE.load();
        EffectSDKManager.updateEffectSDKResource(this, null);

        EventListenerHolder.INSTANCE.addListener(NetEventListener.INSTANCE);
        EventListenerHolder.INSTANCE.addListener(DnsEventListener.INSTANCE);

        long lastStartVerCode = AccountManager.getInstance().getLastStartVersionCode();
        boolean bTrackOpen = FeatureSwitch.isTrackOpen();
        // Called only to create these singletons early on this thread; the results are not used.
        OperationActivityManager.getInstance();
        LocalStatusManager.getInstance();
        long thisVer = 22011700;
        // Runs once per change of the fixed code 22011700. A non-negative last code becomes the
        // previous code, for example 22010100. Otherwise 0 is recorded as the previous code only
        // when AppVersion shows an upgrade from a saved code above 0, for example from 5 to 6.
        if (lastStartVerCode != thisVer) {
            AccountManager.getInstance().setLastStartVersionCode(thisVer);

            if (lastStartVerCode >= 0) {
                AccountManager.getInstance().setPreviousVersionCode(lastStartVerCode);
            } else {
                if (AppVersion.currentVersionCode > AppVersion.savedVersionCode &&
                        AppVersion.savedVersionCode > 0) {
                    AccountManager.getInstance().setPreviousVersionCode(0);
                }
            }
        }

        PrimaryApi.INSTANCE.init(this);
        StatsReporter.getInstance().init(getInstance(), osInfo.getgaid());
        registerStatsReporter(StatsReporter.getInstance());
        VersionChecker.getInstance().check(getBaseContext(), osInfo.getChannel());
        VersionStat.getInstance().report(getBaseContext(), osInfo.getChannel());
        e.o.d.i.c.f_2.a_5.g(this);

        String vModel = osInfo.getModelNumber();
        if (!TextUtils.isEmpty(vModel) && (vModel.equals("TECNO R5") || vModel.equals("TECNO R8") ||
                vModel.equals("TECNO-W5"))) {

        }

        HttpTimeOutConfig.getInstance().fetch();
        HttpTimeOutConfig.getInstance().fetchImsi();

        initCrashReport(osInfo.getChannel());

        // Replaces the default true set at the field.
        privacyAccepted = BoardInfo.check(this);
        initAnalytics(osInfo.getChannel(), "YOUR_ANALYTICS_APP_KEY", false);

        LotteryManager.getInstance().init(this);

        // The main-process crash handler is installed only at this point, on the IO thread;
        // crashes before this step reach only the previous handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);


        UploadManager.getInstance().restore();

        registerCloseDialogReceiver();
        // Overwrites totalMemoryGb with BoardInfo's figure; trimMemoryLevel uses it to choose its
        // branches.
        totalMemoryGb = BoardInfo.getTotalMemory();

        AccountManager.getInstance().markLaunch();

        AccountManager.getInstance().setLaunchFlag(true);
        AccountManager.getInstance().setLaunchCounter(0);

        NotificationHelper.init(this);

        String freeHostNameJson = AccountManager.getInstance().getFreeHostNameJson();
        if (!TextUtils.isEmpty(freeHostNameJson)) {
            // Stored JSON that fails to parse gives whatever JsonUtils returns, which then becomes
            // freeHostName.
            freeHostName = (FreeHostName) JsonUtils.fromJson(freeHostNameJson, FreeHostName.class);
        } else {
            freeHostName = null;
        }

        // Must come before the getInstance calls below, which need the default Firebase app.
        FirebaseApp.initializeApp(this);
        CountManager.getInstance().setEnabled(bTrackOpen);
        // Collection settings are written only when they differ from the current default; when
        // they are, messaging auto-init is turned on whatever bTrackOpen is.
        if (bTrackOpen != FirebaseApp.getInstance().isDataCollectionDefaultEnabled()) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseApp.getInstance().setDataCollectionDefaultEnabled(bTrackOpen);
            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(bTrackOpen);
            Logger2.info(TAG, "setDataCollectionDefaultEnabled " + bTrackOpen);
        }
        // Auto-init is off, so the SDK starts only through the explicit fullyInitialize call
        // below.
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.fullyInitialize();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MediaConfig.INSTANCE.setup(1, 2);

        LottieTask.EXECUTOR = ExecutorManager.getInstance().getTaskExecutor();

        // Runs clearStaleData on an IO thread, separately from the rest of this method; the
        // emitted 0 carries no meaning.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(action -> onStartupTaskDone(action));

        // Builds the Glide singleton now, so the first image load does not pay its setup cost.
        Glide.get(VshowApplication.this);

        HttpUtils.getInstance().init(VshowApplication.this);
        PushManager.getInstance().init(getApplicationContext());
        PushReceiver receiver = new PushReceiver();
        PushManager.getInstance().registerReceiver(getApplicationContext(), receiver);
        // Type 1 uses only the small icon. Type 3 also names a custom layout and the view ids the
        // push manager fills in it.
        PushManager.getInstance().addCustomNotification(new PushNotification.Builder().setType(1)
                .setSmallIcon(R.drawable.ic_logo_black).setShowDefaultLargeIcon(false).build());
        PushManager.getInstance().addCustomNotification(new PushNotification.Builder().setType(3)
                .setSmallIcon(R.drawable.ic_logo_black)
                .setLayoutId(R.layout.notification_content_view_push)
                .setIconId(R.id.notification_icon)
                .setTitleId(R.id.notification_title)
                .setContentId(R.id.notification_content)
                .setBtnId(R.id.notification_btn)
                .setContentBigId(R.id.notification_content_ex)
                .setImgBigId(R.id.notification_img_ex)
                .setShowDefaultLargeIcon(false).build());

        NotifyState.getInstance().refresh(false, false);

        new ServiceStarter().start();
    }

    /**
     * The count argument is ignored.
     */
    private void onStartupTaskDone(Integer count) throws Exception {
        clearStaleData();
    }

    public void clearStaleData() {
        staleDataCleared = true;
        File src = new File(FileUtils.tempDirPath);
        // The temp directory is deleted only when UploadManager reports no tasks; pending-task
        // cleanup runs either way.
        if (src.exists() && UploadManager.getInstance().getTaskCount() <= 0) {
            FileUtils.delete(src, null);
        }
        PendingTaskManager.INSTANCE.cleanup();
    }

    /**
     * Runs on the main thread from onCreate. The tab icon layout is inflated four times under keys
     * made from the layout id and suffixes _0 to _3; int plus string concatenation turns the id
     * into its decimal text before the suffix.
     */
    public void preloadLayouts() {
        ViewProvider viewProvider = ViewProvider.INSTANCE;
        viewProvider.inflate(this, R.layout.home_tab, null);
        viewProvider.inflate(this, R.layout.status_fragment_download, null);
        viewProvider.inflate(this, R.layout.status_fragment_download_whatsapp, null);
        viewProvider.inflate(this, R.layout.fragment_recommend, null);
        viewProvider.inflate(this, R.layout.fragment_recommend_item_list, null);
        viewProvider.inflate(this, R.layout.status_layout_tab_custom_icon, null,
                R.layout.status_layout_tab_custom_icon+"_0");
        viewProvider.inflate(this, R.layout.status_layout_tab_custom_icon, null, R.layout.status_layout_tab_custom_icon+"_1");
        viewProvider.inflate(this, R.layout.status_layout_tab_custom_icon, null, R.layout.status_layout_tab_custom_icon+"_2");
        viewProvider.inflate(this, R.layout.status_layout_tab_custom_icon, null, R.layout.status_layout_tab_custom_icon+"_3");
        viewProvider.inflate(this, R.layout.include_layout_guide_wa_permission, null);
        viewProvider.inflate(this, R.layout.include_layout_guide_program_b_wa_allow, null);
    }
}

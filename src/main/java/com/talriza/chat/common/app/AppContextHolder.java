package com.talriza.chat.common.app;

import android.app.Application;
import android.content.Context;

import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.data.stats.StatsReporter;

/**
 * Base Application of the app: holds the process-wide context, the activity tracker, and the
 * settings for statistics and analytics that the application hands in at start.
 */
public class AppContextHolder extends Application {

    private static final String TAG = "AppContextHolder";

    /** The application; set in attachBaseContext of the subclass. */
    public static Application application;

    /** The live activities, registered by the subclass at start. */
    protected ActivityLifecycleTracker lifecycleTracker;

    /** Total RAM in GB, or 0 while unknown. */
    protected double totalMemoryGb;

    /** Same object as {@link #lifecycleTracker}, read by callers as {@code activityHelper}. */
    public ActivityLifecycleTracker activityHelper;

    private StatsReporter statsReporter;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    /** The application's context; before an AppContextHolder is attached, the process's application. */
    public static Context getAppContext() {
        Application app = get();
        return app == null ? null : app.getApplicationContext();
    }

    /** The application as an AppContextHolder. */
    public static AppContextHolder getContext() {
        AppContextHolder holder = application instanceof AppContextHolder ? (AppContextHolder) application : null;
        if (holder != null && holder.activityHelper == null) {
            holder.activityHelper = holder.getLifecycleTracker();
        }
        return holder;
    }

    public static Application get() {
        if (application == null) {
            try {
                return (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return application;
    }

    /** The tracker of live activities; created on first use when the subclass registered none. */
    public synchronized ActivityLifecycleTracker getLifecycleTracker() {
        if (lifecycleTracker == null) {
            lifecycleTracker = new ActivityLifecycleTracker();
            registerActivityLifecycleCallbacks(lifecycleTracker);
        }
        activityHelper = lifecycleTracker;
        return lifecycleTracker;
    }

    /** Frees image memory; the application overrides it with its image loader. */
    public void clearImageMemory(Context context) {
    }

    /** Called after the user logs out; the application clears its user data. */
    public void onLogout() {
    }

    /** The server no longer accepts the stored login: it is cleared. */
    public void onLoginInvalid() {
        Logger2.warn(TAG, "login invalid");
        logout();
    }

    /** The login token expired: the stored login is cleared. */
    public void onTokenExpired() {
        Logger2.warn(TAG, "token expired");
        logout();
    }

    /** A server-side verification of the user failed: the stored login is cleared. */
    public void onVerifyFailed() {
        Logger2.warn(TAG, "verify failed");
        logout();
    }

    private void logout() {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
            onLogout();
        }
    }

    /** Reports one named event through the registered stats reporter. */
    public void trackEvent(Context context, String eventName) {
        Logger2.debug(TAG, "trackEvent " + eventName);
        if (statsReporter != null) {
            statsReporter.trackEvent(eventName);
        }
    }

    public void initStatistics(String appKey, String deviceId, boolean debug, Context context) {
        Logger2.debug(TAG, "initStatistics " + appKey + " device " + deviceId);
    }

    public void initAnalytics(String channel, String appKey, boolean debug) {
        Logger2.debug(TAG, "initAnalytics " + channel);
    }

    public void registerStatsReporter(StatsReporter reporter) {
        statsReporter = reporter;
    }

}

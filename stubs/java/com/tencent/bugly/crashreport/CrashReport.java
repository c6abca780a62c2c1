// Stand-in for Tencent Bugly's crash reporting SDK: the real one uploads to the vendor's servers,
// which can't be had here. It keeps the app id, strategy and user id; no report is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static String appId;
    private static UserStrategy strategy;
    private static String userId;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static class UserStrategy {
        private long appReportDelay;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delay) {
            appReportDelay = delay;
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }
}

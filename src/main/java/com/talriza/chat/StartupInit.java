package com.talriza.chat;

import android.os.SystemClock;

/**
 * First step of every process's start, from VshowApplication.attachBaseContext: records when the
 * process began, which StartupTracker measures the launch against.
 */
public final class StartupInit {
    private static long startUptime;

    private StartupInit() {
    }

    public static void init() {
        if (startUptime == 0L) {
            startUptime = SystemClock.elapsedRealtime();
        }
    }

    public static long getStartUptime() {
        return startUptime;
    }
}

/*
 * Counts onLaunch calls without locking; the first one measures elapsed time since StartupInit
 * stamped the process start and loads the install time.
 */
package com.talriza.chat.account;

import android.os.SystemClock;

import com.talriza.chat.StartupInit;
import com.talriza.chat.common.app.AppContextHolder;

/**
 * Counts launches of the launcher screen and how long the first one took from process start.
 */
public final class StartupTracker {
    private static final StartupTracker INSTANCE = new StartupTracker();
    private int launchCount;
    /**
     * Stays -1 until the first launch is measured.
     */
    private long firstLaunchCost = -1L;

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    public void onLaunch() {
        // Post-increment tests the old count, so only the call that moves 0 to 1 measures; a start
        // stamped at 1000 ms and a launch at 1800 ms gives 800.
        if (launchCount++ == 0) {
            firstLaunchCost = SystemClock.elapsedRealtime() - StartupInit.getStartUptime();
            InstallInfo.load(AppContextHolder.getAppContext());
        }
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public long getFirstLaunchCost() {
        return firstLaunchCost;
    }
}

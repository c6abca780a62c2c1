package com.talriza.chat;

import com.talriza.chat.common.app.ActivityLifecycleTracker;

/**
 * Holds the main process's activity tracker so code without the Application at hand can reach it.
 */
public final class ActivityTrackerRegistry {
    private static final ActivityTrackerRegistry INSTANCE = new ActivityTrackerRegistry();
    private ActivityLifecycleTracker tracker;

    public static ActivityTrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    public ActivityLifecycleTracker getTracker() {
        return tracker;
    }
}

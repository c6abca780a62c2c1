package com.talriza.chat.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities of the process, the most recently created first.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<>();

    /** The activity on top, or null when none is alive. */
    public synchronized Activity currentActivity() {
        return activityAt(0);
    }

    /** The activity at {@code index} counted from the top, or null. */
    public synchronized Activity activityAt(int index) {
        if (index < 0 || index >= activities.size()) {
            return null;
        }
        return activities.get(index);
    }

    /** The live, not finishing activity whose class has this simple name, or null. */
    public synchronized Activity findActivity(String simpleName) {
        for (Activity activity : activities) {
            if (!activity.isFinishing() && activity.getClass().getSimpleName().equals(simpleName)) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(0, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The resumed activity is the current one.
        if (activities.remove(activity)) {
            activities.add(0, activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}

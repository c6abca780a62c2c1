/*
 * A singleton that init registers once on the Application. It counts started activities, notes the
 * elapsed-realtime start when the count leaves zero, and reports to the listener when a stop
 * brings it back to zero. Sessions that end while no listener is set are not reported anywhere.
 */
package com.talriza.chat.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Measures foreground sessions: the app is in the foreground while at least one activity is
 * started. On going to the background the listener gets the session's length and the moment it
 * ended (elapsed realtime).
 */
public final class DurationTracker implements Application.ActivityLifecycleCallbacks {
    private static final DurationTracker INSTANCE = new DurationTracker();
    private DurationListener listener;
    private int startedCount;
    private long foregroundStart;
    private boolean registered;

    public static DurationTracker getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // The flag keeps a second init from registering the callbacks twice, which would count
        // every start and stop double.
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(DurationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so only the 0 to 1 step marks a start. When activity A starts (count 2)
        // before B stops (count 1), nothing is reported, and switching activities does not end the
        // session.
        if (startedCount++ == 0) {
            foregroundStart = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count > 0 guard stops it going negative when a stop arrives with no counted start,
        // for example for an activity started before init. With a start at 10000 ms and the last
        // stop at 25000 ms, the listener gets onDuration(15000) and then onBackgroundStart(25000).
        if (startedCount > 0 && --startedCount == 0) {
            long now = SystemClock.elapsedRealtime();
            if (listener != null) {
                listener.onDuration(now - foregroundStart);
                listener.onBackgroundStart(now);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

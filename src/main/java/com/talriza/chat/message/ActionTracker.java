package com.talriza.chat.message;

import com.talriza.chat.data.stats.StatsReporter;

/**
 * Reports which action a push or deep link led to (the open-user, open-video, record... codes).
 */
public final class ActionTracker {
    private static final ActionTracker INSTANCE = new ActionTracker();
    private int lastAction;

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public void track(int action) {
        lastAction = action;
        StatsReporter.reportAction(action, "push_route");
    }

    public int getLastAction() {
        return lastAction;
    }
}

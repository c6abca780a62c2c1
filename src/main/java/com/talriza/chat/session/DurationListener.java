package com.talriza.chat.session;

/**
 * Told by DurationTracker how long the app stayed in the foreground and when it went to the
 * background.
 */
public interface DurationListener {
    void onDuration(long thisDurationTime);

    void onBackgroundStart(long lastBackgroundStartTime);
}

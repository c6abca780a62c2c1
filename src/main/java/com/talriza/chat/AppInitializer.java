package com.talriza.chat;

import com.talriza.chat.data.NotifyState;
import com.talriza.chat.data.OSInfo;

/**
 * Makes sure what a cross-process call into the main process needs is in place, even when the call
 * arrives before the main-process start has finished: the device info and the push state.
 */
public final class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void ensureInitialized() {
        if (VshowApplication.osInfo == null) {
            VshowApplication.osInfo = new OSInfo();
        }
        if (NotifyState.getInstance().getPushModel() == null) {
            NotifyState.getInstance().refresh(false, false);
        }
    }
}

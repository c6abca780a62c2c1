package com.talriza.chat.data.config;

import com.talriza.chat.data.LocalStatusManager;
import com.talriza.chat.data.LotteryManager;
import com.talriza.chat.data.OperationActivityManager;

/**
 * Loads the locally kept configuration (guide flags, lottery and operation-activity entries) once,
 * off the main thread at start.
 */
public final class ConfigLoader {
    public static final ConfigLoader INSTANCE = new ConfigLoader();
    private volatile boolean loaded;

    private ConfigLoader() {
    }

    public synchronized void load() {
        if (loaded) {
            return;
        }
        LocalStatusManager.getInstance();
        OperationActivityManager.getInstance();
        LotteryManager.getInstance();
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}

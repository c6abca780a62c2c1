package com.melvirex.sdk.model;

/**
 * Whether the app's UI has been launched in this process; a push that arrives before then opens
 * the launcher instead of a screen directly.
 */
public final class PushStateManager {
    private static final PushStateManager INSTANCE = new PushStateManager();
    private volatile boolean launched;

    public static PushStateManager getInstance() {
        return INSTANCE;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public boolean isLaunched() {
        return launched;
    }
}

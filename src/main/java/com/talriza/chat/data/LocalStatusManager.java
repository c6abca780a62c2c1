/*
 * Keeps one-time guide flags for the current account as a bitmask, stored as JSON under
 * "function_guide_config_obj" in AccountManager. The singleton loads the flags on creation, and
 * each mark method sets its bit and saves at once.
 */
package com.talriza.chat.data;

import androidx.annotation.Keep;

import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.json.JsonUtils;

public class LocalStatusManager {
    private static volatile LocalStatusManager instance = null;

    private LocalStatus status = new LocalStatus();
    private boolean loaded;

    private LocalStatusManager() {
        load();
    }

    /** Whether stored flags were read (false while none are stored). */
    public boolean isLoaded() {
        return loaded;
    }

    /** Reads the stored flags again. */
    public void load() {
        // If nothing is stored or the JSON cannot be parsed, the current flags and loaded value
        // stay as they are.
        String json = AccountManager.getInstance().getString("function_guide_config_obj", null);
        LocalStatus localStatus = JsonUtils.fromJson(json, LocalStatus.class);
        if (localStatus != null) {
            status = localStatus;
            loaded = true;
        }
    }

    public static LocalStatusManager getInstance() {
        if (instance == null) {
            synchronized (LocalStatusManager.class) {
                if (instance == null) {
                    instance = new LocalStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bits used: 1 home guide, 2 settings guide, 512 camera guide.
     */
    private boolean hasFlag(int flag) {
        return (flag & status.flagSetCamera) != 0;
    }

    /**
     * Returns true only when the bit was not set before; a bit that is already set returns false
     * and causes no write.
     */
    private boolean addFlag(int flag) {
        if (hasFlag(flag)) {
            return false;
        }
        status.flagSetCamera |= flag;
        saveStatus();
        return true;
    }

    private void saveStatus() {
        String json = JsonUtils.toJson(status);
        AccountManager.getInstance().putString("function_guide_config_obj", json);
    }

    public boolean isCameraGuideShown() {
        return hasFlag(512);
    }

    public boolean isSettingsGuideShown() {
        return hasFlag(2);
    }
    public boolean isHomeGuideShown() {
        return hasFlag(1);
    }

    public boolean markCameraGuideShown() {
        return addFlag(512);
    }

    public void markSettingsGuideShown() {
        addFlag(2);
    }

    public void markHomeGuideShown() {
        addFlag(1);
    }

    @Keep
    private class LocalStatus {
        int flagSetCamera = 0;
        int appSettings = 0;
    }
}

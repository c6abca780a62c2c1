package com.talriza.chat.data;

import com.talriza.chat.VshowApplication;

/**
 * The app's in-memory data: dropped on logout and under memory pressure.
 */
public final class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void onLogout() {
        clearMemoryCache();
    }

    public void clearMemoryCache() {
        VshowApplication.stringCache.clear();
    }

    public void trimCache() {
        VshowApplication.cachedString = null;
    }
}

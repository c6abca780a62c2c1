package com.lannetro.home.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * Process-wide flags: whether this is the app's first launch (the launcher then opens the guide).
 */
public final class ProcessSpRepo {
    public static final ProcessSpRepo INSTANCE = new ProcessSpRepo();

    private ProcessSpRepo() {
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences("process_sp", Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        return prefs().getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean("first_launch", firstLaunch).commit();
    }
}

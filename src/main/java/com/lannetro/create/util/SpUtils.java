/*
 * Gives the create module one private SharedPreferences file, opened through the app-wide context
 * so callers need no Context of their own.
 */
package com.lannetro.create.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * The create module's settings (guides already shown, ...).
 */
public final class SpUtils {

    private SpUtils() {
    }

    public static SharedPreferences getSharedPreferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("create_settings", Context.MODE_PRIVATE);
    }
}

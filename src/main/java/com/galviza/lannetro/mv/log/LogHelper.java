/*
 * Static helpers that pass a tag and message, and optionally a throwable, straight to
 * android.util.Log at debug, info or error level.
 */
package com.galviza.lannetro.mv.log;

import android.util.Log;

/**
 * The MV engine's log: tagged lines to logcat.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}

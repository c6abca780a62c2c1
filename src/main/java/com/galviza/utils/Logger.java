/*
 * Static wrappers over android.util.Log: each method logs its message at the level its name gives,
 * under the tag passed in or under DEFAULT_TAG. Some names are aliases for one level, such as d,
 * log and debug all writing at debug.
 */
package com.galviza.utils;

import android.util.Log;

/**
 * Logcat output for the editor, the transcoder and the other parts that log through a
 * {@code Logger}. The one-argument forms log under a default tag.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * Private so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void reportError(Throwable t) {
        // The throwable's string form serves as the message, and its stack trace is logged with
        // it.
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }
}

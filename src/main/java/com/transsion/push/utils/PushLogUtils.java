package com.transsion.push.utils;

import android.util.Log;

/**
 * The push SDK's log: LOG.g writes a debug line under the tag "TPush".
 */
public final class PushLogUtils {
    public static final PushLogger LOG = new PushLogger("TPush");

    private PushLogUtils() {
    }

    public static final class PushLogger {
        private final String tag;

        PushLogger(String tag) {
            this.tag = tag;
        }

        public void g(String message) {
            Log.d(tag, String.valueOf(message));
        }
    }
}

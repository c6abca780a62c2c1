/*
 * logStart records a start time for each URL in a concurrent map. On success or failure the entry
 * is removed and the elapsed milliseconds are logged. The static Companion instance carries all of
 * these calls.
 */
package com.talriza.chat.glide;

import com.talriza.chat.common.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs how long each tracked image URL takes to load, and whether it failed.
 */
public final class GlideLogTracker {
    public static final Companion Companion = new Companion();
    private static final String TAG = "GlideLogTracker";
    private static final Map<String, Long> START_TIMES = new ConcurrentHashMap<>();

    private GlideLogTracker() {
    }

    public static final class Companion {
        private Companion() {
        }

        public void logStart(String url) {
            if (url != null) {
                START_TIMES.put(url, System.currentTimeMillis());
            }
        }

        public void logSucceeded(String url) {
            Logger2.debug(TAG, "loaded in " + elapsed(url) + "ms: " + url);
        }

        public void logFailed(String url) {
            Logger2.warn(TAG, "failed after " + elapsed(url) + "ms: " + url);
        }

        private long elapsed(String url) {
            // Removing the entry keeps the map from growing. A null URL, or one with no recorded
            // start, logs -1. A second logStart for the same URL replaces the earlier time.
            Long start = url == null ? null : START_TIMES.remove(url);
            return start == null ? -1 : System.currentTimeMillis() - start;
        }
    }
}

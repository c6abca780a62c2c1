/*
 * Keeps a total and a count of reported durations under the instance lock and returns their
 * truncated mean.
 */
package com.talriza.chat.monitor;

/**
 * Keeps the running average of request durations reported by HttpUtils.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private long totalMillis;
    private long count;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void reportRequestDuration(long millis) {
        totalMillis += millis;
        count++;
    }

    public synchronized long getAverageDuration() {
        // The result is 0 before any report, and 10 and 15 ms give 12.
        return count == 0 ? 0 : totalMillis / count;
    }
}

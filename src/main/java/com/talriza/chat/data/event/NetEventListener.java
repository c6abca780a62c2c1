/*
 * Counts the HTTP calls that start, end and fail, and sums response-body bytes, as running totals
 * for the whole process in the single INSTANCE; callbacks not overridden here keep EventListener's
 * empty defaults.
 */
package com.talriza.chat.data.event;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Keeps counts of the app's HTTP calls (started, finished, failed) and the bytes received, for the
 * network reports.
 */
public final class NetEventListener extends EventListener {
    public static final NetEventListener INSTANCE = new NetEventListener();
    private volatile long callsStarted;
    private volatile long callsEnded;
    private volatile long callsFailed;
    private volatile long bytesReceived;

    private NetEventListener() {
    }

    @Override
    public synchronized void callStart(Call call) {
        // The increments run under the instance lock because ++ on a volatile long is not atomic;
        // volatile lets the unlocked getters read a whole, current value.
        callsStarted++;
    }

    @Override
    public synchronized void responseBodyEnd(Call call, long byteCount) {
        bytesReceived += byteCount;
    }

    @Override
    public synchronized void callEnd(Call call) {
        callsEnded++;
    }

    @Override
    public synchronized void callFailed(Call call, IOException ioe) {
        callsFailed++;
    }

    public long getCallsStarted() {
        return callsStarted;
    }

    public long getCallsFailed() {
        return callsFailed;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }
}

package com.talriza.chat.net.weaknetwork;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Debug switch (off unless a debug build turns it on) that makes WeakNetworkInterceptor simulate a bad network: type 1 a timeout,
 * type 2 a slow (speed-limited) download, type 3 no network.
 */
public final class WeakNetworkManager {
    private static final WeakNetworkManager INSTANCE = new WeakNetworkManager();

    private volatile boolean active;
    private volatile int type = 1;
    private volatile long timeOutMillis = 2000;
    private volatile long bytesPerSecond = 1024;

    public static WeakNetworkManager get() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public int getType() {
        return type;
    }

    public Response simulateTimeOut(Interceptor.Chain chain) throws IOException {
        sleep(timeOutMillis);
        throw new SocketTimeoutException("timeout");
    }

    /** Reads the whole body, then holds it back as long as the speed limit takes to deliver it. */
    public Response simulateSpeedLimit(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        Buffer buffer = new Buffer();
        buffer.writeAll(body.source());
        sleep(buffer.size() * 1000 / Math.max(1, bytesPerSecond));
        return response.newBuilder().body(ResponseBody.create(body.contentType(), buffer.size(), buffer)).build();
    }

    public Response simulateOffNetwork(Interceptor.Chain chain) throws IOException {
        throw new UnknownHostException("Unable to resolve host \"" + chain.request().url().host() + "\": network off");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Kotlin zero-argument function that ViewProvider passes to LazyKt.lazy, so its inflation thread
 * pool is built on first use.
 */
package com.aliyun.quview;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MIOExecutorFactory extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
    public static final MIOExecutorFactory INSTANCE = new MIOExecutorFactory();

    MIOExecutorFactory() {
        super(0);
    }

    @Override
    public final ThreadPoolExecutor invoke() {
        // Core and maximum size are both 2 and the queue is unbounded, so extra tasks wait in line
        // rather than adding threads.
        return new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, "ViewProvider-io");
            thread.setDaemon(true);
            return thread;
        });
    }
}

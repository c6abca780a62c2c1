/*
 * Holds two process-wide executors in one singleton that is built eagerly: a cached pool for IO
 * and network work, and a fixed pool for CPU work. Several getters return the same pool under
 * different names. All threads come from a named factory that marks them as daemon threads, so
 * pooled threads never keep the JVM from exiting.
 */
package com.talriza.chat.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared thread pools: one for IO (disk and network) and one for CPU work.
 */
public final class ExecutorManager {

    private static final ExecutorManager INSTANCE = new ExecutorManager();

    private final ExecutorService ioExecutor = Executors.newCachedThreadPool(factory("io"));
    /**
     * Sized to the processor count, with a minimum of two threads, so a single-core device still
     * gets two workers.
     */
    private final ExecutorService workExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), factory("work"));

    private ExecutorManager() {
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public ExecutorService getNetworkExecutor() {
        return ioExecutor;
    }

    public ExecutorService getExecutor() {
        return workExecutor;
    }

    public ExecutorService getBackgroundExecutor() {
        return workExecutor;
    }

    public ExecutorService getTaskExecutor() {
        return workExecutor;
    }

    /**
     * Each call creates its own counter, so the io and work pools number their threads
     * independently: io-1, io-2 and so on, and work-1, work-2 and so on.
     */
    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}

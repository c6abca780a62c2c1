/*
 * Holds the shared OkHttpClient and a four-thread executor. RequestHandle queues its work through
 * execute, which wraps it in Task so the priority queue can order it.
 */
package network.core;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import network.core.request.RequestHandle;
import okhttp3.OkHttpClient;

/**
 * Entry of the request core: builders for GET, POST and multipart requests, the default client
 * and the executor that starts queued requests by priority.
 */
public final class Networking {
    private static volatile OkHttpClient sClient;
    /**
     * Core and max size are both 4 and the queue is unbounded, so at most four requests run at
     * once. A new request goes straight to a thread while fewer than four threads exist, and it
     * only waits, ordered by priority, once all four are busy.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "network-core");
                thread.setDaemon(true);
                return thread;
            });

    static {
        // Lets idle threads end after 30 seconds, so an unused pool shrinks to zero.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private Networking() {
    }

    public static void initialize(Context context, OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getClient() {
        // Double-checked on a volatile field, so the default client is made once even when the
        // first calls come from several threads.
        if (sClient == null) {
            synchronized (Networking.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient();
                }
            }
        }
        return sClient;
    }

    public static RequestHandle.GetRequestBuilder get(String url) {
        return new RequestHandle.GetRequestBuilder(url);
    }

    public static RequestHandle.PostRequestBuilder post(String url) {
        return new RequestHandle.PostRequestBuilder(url);
    }

    public static RequestHandle.MultiPartBuilder upload(String url) {
        return new RequestHandle.MultiPartBuilder(url);
    }

    public static void execute(RequestHandle<?> handle, Runnable task) {
        EXECUTOR.execute(new Task(handle, task));
    }

    private static final class Task implements Runnable, Comparable<Task> {
        private final RequestHandle<?> handle;
        private final Runnable task;

        Task(RequestHandle<?> handle, Runnable task) {
            this.handle = handle;
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Task other) {
            // A higher ordinal sorts first, so handles whose RequestPriority has a higher ordinal
            // are taken from the queue earlier. Equal priorities have no fixed order.
            return other.handle.getPriority().ordinal() - handle.getPriority().ordinal();
        }
    }
}

/*
 * Inflates layouts ahead of time on a background pool and hands each one out once by key. inflate
 * stores an InflateRequest in a static concurrent map, then queues a task on the two-thread pool
 * that runs the shared AsyncLayoutInflater and marks the request finished. getView removes the
 * request from the map and spins until that flag is set, so it should follow inflate for the same
 * key. An unknown or already taken key yields null.
 */
package com.aliyun.quview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ViewProvider {
    /**
     * Captured when the class is first loaded; getStartTime only returns it.
     */
    private static final long startTime = System.currentTimeMillis();
    private static AsyncLayoutInflater asyncLayoutInflater;
    private final static boolean isAsync = true;
    public static final ViewProvider INSTANCE = new ViewProvider();
    private static final ConcurrentHashMap<String, InflateRequest> concurrentHashMap = new ConcurrentHashMap<>();
    /**
     * The pool is built on the first getMIOExecutor call, not at class load.
     */
    private static final Lazy mIOExecutorDelegate = LazyKt.lazy(MIOExecutorFactory.INSTANCE);

    private ViewProvider() {
    }

    private static ThreadPoolExecutor getMIOExecutor() {
        return (ThreadPoolExecutor) mIOExecutorDelegate.getValue();
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Removing the entry before waiting means each inflate serves one getView; a second call with
     * the same key returns null until inflate is called again.
     */
    public static View getView(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        InflateRequest inflateRequest = concurrentHashMap.get(key);
        if (inflateRequest == null) return null;
        concurrentHashMap.remove(key);
        // Busy-wait until the background inflation has finished
        while (!inflateRequest.getFinish()) {
            if (inflateRequest.getFinish()) {
                StringBuilder sb = new StringBuilder();
                sb.append("ViewProvider getView:");
                sb.append(inflateRequest.getResid());
                sb.append(" view:");
                sb.append(inflateRequest.getView());
                sb.append("  time");
                sb.append(System.currentTimeMillis() - currentTimeMillis);
                return inflateRequest.getView();
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("ViewProvider getView:");
        sb.append(inflateRequest.getResid());
        sb.append(" view:");
        sb.append(inflateRequest.getView());
        sb.append("  time");
        sb.append(System.currentTimeMillis() - currentTimeMillis);
        // The view is null when the inflater was null or inflation threw, since the finally block
        // still sets finish.
        return inflateRequest.getView();
    }

    public static boolean isAsync() {
        return isAsync;
    }

    public static void inflate(Context context, int resId, ViewGroup parent) {
        // The key defaults to the resource id as text, e.g. id 42 becomes "42".
        inflate(context, resId, parent, String.valueOf(resId));
    }

    public static void inflate(Context context, int resId, ViewGroup parent, String key) {
        if (!isAsync) {
            return;
        }
        // One inflater, built from the first context passed in, is reused for every later request.
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = new AsyncLayoutInflater(context);
        }
        ConcurrentHashMap<String, InflateRequest> requests = concurrentHashMap;
        // A key that is still pending is ignored, so the first request for it wins.
        if (requests.containsKey(key)) return;
        InflateRequest inflateRequest = new InflateRequest();
        inflateRequest.setInflater(asyncLayoutInflater);
        inflateRequest.setParent(parent);
        inflateRequest.setResid(resId);
        inflateRequest.setView(null);
        // The entry is in the map before the task is queued, so getView can find it even before
        // inflation starts.
        requests.put(key, inflateRequest);
        getMIOExecutor().execute(() -> {
            AsyncLayoutInflater inflater = inflateRequest.getInflater();
            try {
                inflateRequest.setView(
                        inflater == null ? null : inflater.inflate(inflateRequest.getResid(), inflateRequest.getParent()));
            } finally {
                // Set in finally so a failed inflation still ends getView's wait.
                inflateRequest.setFinish(true);
            }
        });
    }

    private static final class InflateRequest {
        /**
         * Both fields are volatile and view is written before finish, so a thread that reads
         * finish as true also sees the view.
         */
        private volatile boolean finish;
        private AsyncLayoutInflater inflater;
        private ViewGroup parent;
        private int resid;
        private volatile View view;

        public final boolean getFinish() {
            return this.finish;
        }

        public final AsyncLayoutInflater getInflater() {
            return this.inflater;
        }

        public final ViewGroup getParent() {
            return this.parent;
        }

        public final int getResid() {
            return this.resid;
        }

        public final View getView() {
            return this.view;
        }

        public final void setFinish(boolean finish) {
            this.finish = finish;
        }

        public final void setInflater(AsyncLayoutInflater inflater) {
            this.inflater = inflater;
        }

        public final void setParent(ViewGroup parent) {
            this.parent = parent;
        }

        public final void setResid(int resid) {
            this.resid = resid;
        }

        public final void setView(View view) {
            this.view = view;
        }
    }
}

/*
 * Runs one link resolve at a time on a private single-thread executor and delivers the outcome to
 * the ResultListener on the main looper. Each resolve first cancels the previous one and so starts
 * under a new generation number. A posted result or error is delivered only while that number is
 * still current, the task is not cancelled and a listener is set.
 */
package com.lannetro.downloadstatus.simple.widget.linkpreviewedittext;

import android.os.Handler;
import android.os.Looper;

import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lib.app.status.common.resolver.ResolveTask;

/**
 * Runs a link's ResolveTask off the main thread and hands its result, or its error, back on the
 * main thread. A new resolve replaces the one still running.
 */
public class LinkResolver {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultListener resultListener;
    private Future<?> running;
    /**
     * Bumped by every cancel; each resolve remembers the value it started under.
     */
    private int generation;

    public interface ResultListener {
        void onPreviewResult(String url, List<StatusHistory> result, boolean fromCache);

        void onLoadingMessage(String message);

        void onErrorMessage(String message);

        void onMenuAction(int actionId);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ResolveTask<List<StatusHistory>> resolve(final ResolveTask<List<StatusHistory>> task, final String url) {
        // Cancels first, so the generation is already new when it is captured.
        cancel();
        final int id = generation;
        if (resultListener != null) {
            resultListener.onLoadingMessage("Loading...");
        }
        running = executor.submit(() -> {
            try {
                List<StatusHistory> result = task.resolve(url);
                mainHandler.post(() -> {
                    // Checked on the main thread when the post runs, so a result that finishes
                    // after a newer resolve or a cancel is dropped.
                    if (id == generation && !task.isCanceled() && resultListener != null) {
                        resultListener.onPreviewResult(url, result, false);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (id == generation && !task.isCanceled() && resultListener != null) {
                        resultListener.onErrorMessage(e.getMessage() == null ? "Something went wrong" : e.getMessage());
                    }
                });
            }
        });
        return task;
    }

    public void cancel() {
        generation++;
        if (running != null) {
            // Interrupts the worker thread. Whether task.resolve stops early is up to the task,
            // and any late result is still dropped by the generation check.
            running.cancel(true);
            running = null;
        }
    }

    public void destroy() {
        cancel();
        resultListener = null;
        // After this the executor rejects new work, so resolve must not be called again.
        executor.shutdownNow();
    }
}

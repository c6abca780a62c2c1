package com.talriza.chat.data;

import android.os.AsyncTask;

import java.io.File;

/**
 * Told how a MusicDownloadManager download goes: started, its state (see MusicDownloadManager's
 * STATE_ values), its progress in bytes, and the finished file.
 */
public interface DownloadListener {
    default void onTaskStarted(AsyncTask task) {
        onStart(task);
    }

    default void onStateChanged(int state) {
        if (state == MusicDownloadManager.STATE_FAILED) {
            onFailure(state);
        }
    }

    /** The download started (listeners that do not take onTaskStarted). */
    default void onStart(AsyncTask task) {
    }

    /** The download failed (listeners that do not take onStateChanged). */
    default void onFailure(int code) {
    }

    void onProgress(long downloaded, long total, long speed);

    void onComplete(File file);
}

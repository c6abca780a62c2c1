package com.talriza.chat.data;

import android.os.AsyncTask;

import java.io.File;

/**
 * Told how a MusicDownloadManager download goes: started, its state (see MusicDownloadManager's
 * STATE_ values), its progress in bytes, and the finished file.
 */
public interface DownloadListener {
    void onTaskStarted(AsyncTask task);

    void onStateChanged(int state);

    void onProgress(long downloaded, long total, long speed);

    void onComplete(File file);
}

package com.galviza.mobileffmpeg.util;

import android.os.AsyncTask;

import com.galviza.mobileffmpeg.Config;
import com.galviza.mobileffmpeg.FFmpeg;

/**
 * Stand-in for mobile-ffmpeg's AsyncExecuteTask: runs FFmpeg.execute off the main thread and hands
 * the return code and the command output to the callback.
 */
public class AsyncExecuteTask extends AsyncTask<String, Integer, Integer> {

    private final ExecuteCallback executeCallback;

    public AsyncExecuteTask(final ExecuteCallback executeCallback) {
        this.executeCallback = executeCallback;
    }

    @Override
    protected Integer doInBackground(final String... arguments) {
        return FFmpeg.execute(arguments);
    }

    @Override
    protected void onPostExecute(final Integer rc) {
        if (executeCallback != null) {
            executeCallback.apply(rc, Config.getLastCommandOutput());
        }
    }
}

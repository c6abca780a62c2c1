/*
 * Downloads each URL once through a singleton. download returns a cached file straight away;
 * otherwise it registers an AsyncTask for that URL in tasks, cancelling any earlier task for the
 * same URL. The task streams the body into a private part file and renames it onto the target.
 * Listener callbacks run from the AsyncTask main-thread hooks, and the task unregisters itself
 * when it finishes.
 */
package com.talriza.chat.data;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.net.UseOkHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a piece of music into the app's music cache (a file named by the URL's MD5), telling
 * the listener how it goes. A file already there is handed back at once.
 */
public final class MusicDownloadManager {
    /**
     * Codes passed to DownloadListener.onStateChanged, whose default turns STATE_FAILED into
     * onFailure.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    private static final MusicDownloadManager INSTANCE = new MusicDownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    /** The running downloads by URL. */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static MusicDownloadManager getInstance() {
        return INSTANCE;
    }

    File musicFile(String url) {
        File dir = new File(AppContextHolder.getAppContext().getCacheDir(), "music");
        dir.mkdirs();
        return new File(dir, UseOkHttp.getStringMD5(url) + ".mp3");
    }

    public void download(String url, DownloadListener listener) {
        File target = musicFile(url);
        // length() is 0 both for a missing file and for an empty one, so either case downloads
        // again. A cache hit calls the listener on the caller's thread, with no onTaskStarted.
        if (target.length() > 0) {
            listener.onStateChanged(STATE_DONE);
            listener.onComplete(target);
            return;
        }
        DownloadTask task = new DownloadTask(url, target, listener);
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the replaced task's
        // listener hears nothing more.
        DownloadTask previous = tasks.put(url, task);
        if (previous != null) {
            previous.cancel(true);
        }
        // Runs before executeOnExecutor, which calls onPreExecute synchronously, so the listener
        // gets the task handle before STATE_DOWNLOADING.
        listener.onTaskStarted(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Stops the running download of {@code url}; its listener hears no more. */
    public void cancel(String url) {
        DownloadTask task = url == null ? null : tasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    private final class DownloadTask extends AsyncTask<Void, Long, File> {
        private final String url;
        private final File target;
        private final DownloadListener listener;

        DownloadTask(String url, File target, DownloadListener listener) {
            this.url = url;
            this.target = target;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onStateChanged(STATE_DOWNLOADING);
        }

        @Override
        protected File doInBackground(Void... voids) {
            // The thread id keeps two tasks for the same URL from writing the same part file.
            File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // contentLength is -1 when the server gives no length, and that value is passed on
                // as total.
                long total = response.body().contentLength();
                long start = SystemClock.elapsedRealtime();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Clamped to 1 ms so the first chunk cannot divide by zero. For example,
                        // 65536 bytes after 500 ms gives 131072 bytes per second.
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                        publishProgress(done, total, done * 1000 / elapsed);
                    }
                }
                return part.renameTo(target) ? target : null;
            } catch (Exception e) {
                // Any exception, including one from an interrupt after cancel(true), removes the
                // partial file and reports failure.
                part.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            listener.onProgress(values[0], values[1], values[2]);
        }

        @Override
        protected void onPostExecute(File file) {
            // The two-argument remove takes out the entry only while it still maps to this task,
            // so a newer task for the same URL stays registered.
            tasks.remove(url, this);
            if (file != null) {
                listener.onStateChanged(STATE_DONE);
                listener.onComplete(file);
            } else {
                listener.onStateChanged(STATE_FAILED);
            }
        }
    }
}

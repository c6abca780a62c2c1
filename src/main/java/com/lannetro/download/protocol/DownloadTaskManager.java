/*
 * Runs a download queue for one type. addDownload registers a source in the task map, reports it
 * as waiting and hands a FutureTask to a three-thread pool. The task's run streams the HTTP body
 * into a .part file, renames it into place and, when asked, unzips it. The task map is shared by
 * callers and workers: whichever of cancel, success or failure removes a source first sends its
 * final notice, so each source gets at most one of canceled, succeeded or failed. Every state
 * change goes through the synchronized notify, which stamps the status on the source and calls
 * each listener.
 */
package com.lannetro.download.protocol;

import com.lannetro.download.dao.DownLoadSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.download.common.status.DownLoadStatus;
import lib.download.common.util.DownloadFileUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A download queue: fetches each source's URL to its local path over HTTP (three at a time),
 * unzips it when asked, and tells the listeners of every state change.
 */
public class DownloadTaskManager {
    /**
     * One OkHttp client serves every queue in the process, so all managers share its connection
     * pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final int type;
    /**
     * At most three sources download at once. Later ones wait inside the executor in the order
     * they were added, and their WAITING notice has already been sent.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Copy-on-write, so notify can iterate on worker threads while listeners are added or removed
     * without a lock.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds sources that are waiting, running or unzipping, keyed by DownLoadSource equality, so
     * an equal source counts as a duplicate and is ignored by addDownload. An entry leaves the map
     * on cancel, success or failure.
     */
    private final Map<DownLoadSource, Future<?>> tasks = new ConcurrentHashMap<>();

    public DownloadTaskManager(int type) {
        this.type = type;
    }

    public void addDownloadListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public List<DownLoadSource> getDownloadList() {
        return new ArrayList<>(tasks.keySet());
    }

    public void addDownloadList(List<? extends DownLoadSource> sources) {
        for (DownLoadSource source : sources) {
            addDownload(source);
        }
    }

    public void addDownload(final DownLoadSource source) {
        if (tasks.containsKey(source)) {
            return;
        }
        // Only a source without a local path gets one: the type's download dir followed by a file
        // name made from the source.
        if (source.getLocalPath() == null) {
            source.setLocalPath(DownloadFileUtils.getDownloadDir(type) + DownloadFileUtils.getFileName(source));
        }
        // WAITING is sent before the task is queued, so a worker can never report DOWNLOADING
        // ahead of it.
        notify(source, DownLoadStatus.STATUS_WAITING);
        FutureTask<Void> task = new FutureTask<>(() -> run(source), null);
        // The map entry must exist before the task runs, because run sends SUCCESS or FAILED only
        // when it can still remove this entry.
        tasks.put(source, task);
        executor.execute(task);
    }

    public void cancelDownload(DownLoadSource source) {
        Future<?> task = tasks.remove(source);
        if (task != null) {
            // cancel(true) drops a task that hasn't started and interrupts a running one. run then
            // stops at its next interrupt check, and because the entry is already gone, no FAILED
            // follows this CANCELED.
            task.cancel(true);
            notify(source, DownLoadStatus.STATUS_CANCELED);
        }
    }

    public void cancelDownloadAll() {
        for (DownLoadSource source : getDownloadList()) {
            cancelDownload(source);
        }
    }

    private void run(DownLoadSource source) {
        source.setStartTime(System.currentTimeMillis());
        File target = new File(source.getLocalPath());
        // Bytes go to '<target>.part' first, so the target path only ever holds a complete file,
        // created by the rename after the stream closes.
        File part = new File(target.getPath() + ".part");
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Request request = new Request.Builder().url(source.getSourcePath()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length; the progress checks below
                // then skip every notice until progress is set to 100 on success.
                source.setLength(body.contentLength());
                if (source.getMimeType() == null && body.contentType() != null) {
                    source.setMimeType(body.contentType().type() + "/" + body.contentType().subtype());
                }
                notify(source, DownLoadStatus.STATUS_DOWNLOADING);
                try (InputStream in = body.byteStream(); OutputStream out = new BufferedOutputStream(new FileOutputStream(part))) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // The interrupt is checked once per 8 KB chunk and turned into an
                        // IOException, so a cancel takes the catch path and the partial file is
                        // deleted.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new IOException("canceled");
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        source.setCurrentOffset(done);
                        if (source.getLength() > 0) {
                            // Example: a length of 50000 with 16384 bytes done gives
                            // 16384*100/50000 = 32. A DOWNLOADING notice goes out only when this
                            // whole percentage changes, so there are about a hundred at most per
                            // download.
                            int progress = (int) (done * 100 / source.getLength());
                            if (progress != source.getProgress()) {
                                source.setProgress(progress);
                                notify(source, DownLoadStatus.STATUS_DOWNLOADING);
                            }
                        }
                    }
                }
            }
            // If the rename fails, the IOException sends the task to the failure path, which
            // deletes the .part file.
            if (!part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            if (source.getNeedUnzip()) {
                if (source.getUnzipPath() == null) {
                    String path = target.getPath();
                    // Default unzip dir: 'a/pack.zip' becomes 'a/pack', while a name without .zip,
                    // such as 'a/pack.bin', becomes 'a/pack.bin_unzip'.
                    source.setUnzipPath(path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path + "_unzip");
                }
                unzip(target, new File(source.getUnzipPath()));
            }
            source.setProgress(100);
            source.setCostTime(System.currentTimeMillis() - source.getStartTime());
            // SUCCESS is sent only if this run still owns the entry; a cancel that came first has
            // already removed it and sent CANCELED.
            if (tasks.remove(source) != null) {
                notify(source, DownLoadStatus.STATUS_SUCCESS);
            }
        } catch (IOException | RuntimeException e) {
            // Any IO or runtime failure lands here, including one from unzip or from a cancel. The
            // partial file is removed and the retry count goes up, but nothing here queues the
            // source again.
            part.delete();
            source.setReTryCount(source.getReTryCount() + 1);
            if (tasks.remove(source) != null) {
                notify(source, DownLoadStatus.STATUS_FAILED);
            }
        }
    }

    /**
     * Extracts every entry of zip under dir, creating folders as needed and overwriting files of
     * the same name. It is static, so it can be used without a queue.
     */
    public static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            String root = dir.getCanonicalPath();
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                String outPath = out.getCanonicalPath();
                // An entry whose canonical path leaves dir, such as '../x', stops the whole
                // extraction with an IOException. The separator suffix keeps a sibling such as
                // 'dir2' from passing as inside 'dir'.
                if (!outPath.equals(root) && !outPath.startsWith(root + File.separator)) {
                    throw new IOException("entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    // read on a ZipInputStream returns -1 at the end of the current entry, so this
                    // loop copies exactly one entry's data.
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /** One change at a time: listeners (the preload's) update shared state from each. */
    private synchronized void notify(DownLoadSource source, int status) {
        // Synchronized on the manager, so notices from worker threads and from callers reach
        // listeners one at a time. Each listener gets a DownLoadStatus built from the source right
        // after its status was set.
        source.setStatus(status);
        DownLoadStatus downLoadStatus = new DownLoadStatus(source);
        for (DownloadListener listener : listeners) {
            listener.onDownloadStatusChange(downLoadStatus);
        }
    }
}

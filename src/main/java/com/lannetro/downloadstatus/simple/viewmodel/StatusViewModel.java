/*
 * Backs the status saver screens with four LiveData streams filled from background work.
 * loadStatuses, loadSaved and save run one at a time on a single shared executor and post their
 * results. download hands link items to the download manager of queue DOWNLOAD_TYPE and keeps each
 * in a map until onDownloadStatusChange sees it succeed or fail. Both a finished save and a
 * finished download insert a history row and post it through savedItem. The listener added in the
 * constructor is removed in onCleared.
 */
package com.lannetro.downloadstatus.simple.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lannetro.download.dao.DownLoadSource;
import com.lannetro.download.protocol.DownloadListener;
import com.lannetro.download.protocol.DownloadTaskManager;
import com.lannetro.download.protocol.manager.DownloadServiceManager;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.dao.StatusMediaType;
import com.lannetro.downloadstatus.simple.service.StatusDataServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.download.common.status.DownLoadStatus;

/**
 * The status saver's data: the statuses in the WhatsApp folders, the saved ones (history rows with
 * downloadStatus 4), saving a status file, and downloading the items a pasted link resolved to.
 */
public class StatusViewModel extends AndroidViewModel implements DownloadListener {
    /** The download queue of the status saver. */
    public static final int DOWNLOAD_TYPE = 1001;
    /**
     * Static, so every instance shares one thread: queued loads and saves run strictly in
     * submission order, never in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final MutableLiveData<List<StatusHistory>> statuses = new MutableLiveData<>();
    private final MutableLiveData<List<StatusHistory>> saved = new MutableLiveData<>();
    private final MutableLiveData<StatusHistory> savedItem = new MutableLiveData<>();
    private final MutableLiveData<Integer> downloadProgress = new MutableLiveData<>();
    /**
     * Link items still in flight, keyed by the source handed to the manager. download adds entries
     * and the listener callback removes them, so both guard the map with its own lock; its size is
     * how many items are left.
     */
    private final Map<DownLoadSource, StatusHistory> downloads = new HashMap<>();
    private final DownloadTaskManager downloadManager = DownloadServiceManager.getInstance().getDownload(DOWNLOAD_TYPE);

    public StatusViewModel(@NonNull Application application) {
        super(application);
        // Registered for the whole life of the view model; onCleared removes it so the manager
        // stops calling back.
        downloadManager.addDownloadListener(this);
    }

    private IStatusHistoryDao dao() {
        // Looks the database up on each call. Its queries are synchronous, so callers here use it
        // from EXECUTOR or from the download callback.
        return StatusDataServiceImpl.getDatabase(getApplication()).getHistoryDao();
    }

    public LiveData<List<StatusHistory>> getStatuses() {
        return statuses;
    }

    public LiveData<List<StatusHistory>> getSaved() {
        return saved;
    }

    /** Each status saved, once its row is in the database. */
    public LiveData<StatusHistory> getSavedItem() {
        return savedItem;
    }

    /** Percent of the link download running, 100 when all its items are saved, -1 on a failure. */
    public LiveData<Integer> getDownloadProgress() {
        return downloadProgress;
    }

    /** Lists the WhatsApp statuses of one media type (StatusMediaType; 0 for all). */
    public void loadStatuses(int mediaType) {
        EXECUTOR.execute(() -> {
            List<StatusHistory> result = new ArrayList<>();
            for (File file : StatusDataServiceImpl.findStatusFiles()) {
                StatusHistory history = StatusHistory.Companion.createByFilePath(file.getAbsolutePath(), 1);
                boolean video = history.getMediaType() == StatusMediaType.STATUS_TYPE_VIDEO;
                // With 0 every file passes; otherwise a video file passes only when video was
                // asked for, and a non-video file only when another type was asked for. For
                // example, with mediaType video a video file gives true == true and passes, while
                // an image gives false == true and is dropped.
                if (mediaType == 0 || (mediaType == StatusMediaType.STATUS_TYPE_VIDEO) == video) {
                    // A status counts as saved when a row with its id exists; otherwise its status
                    // is set to 0.
                    history.setDownloadStatus(dao().query(history.getId()) != null ? DownLoadStatus.STATUS_SUCCESS : 0);
                    result.add(history);
                }
            }
            statuses.postValue(result);
        });
    }

    public void loadSaved() {
        EXECUTOR.execute(() -> {
            List<StatusHistory> result = new ArrayList<>();
            // Reads every row and filters in memory, keeping only those whose status is
            // STATUS_SUCCESS.
            for (StatusHistory history : dao().allSyn()) {
                if (history.getDownloadStatus() == DownLoadStatus.STATUS_SUCCESS) {
                    result.add(history);
                }
            }
            saved.postValue(result);
        });
    }

    /** Copies a status file to the save folder and records it. */
    public void save(StatusHistory history) {
        EXECUTOR.execute(() -> {
            try {
                File target = new File(history.getLocalPath());
                // Creates the save folder if needed; an existing folder is left as is.
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(history.getSourcePath()); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // The row is written only after the whole copy succeeded, so an IOException leaves
                // no row and posts null instead.
                history.setDownloadStatus(DownLoadStatus.STATUS_SUCCESS);
                dao().insertSyn(history);
                savedItem.postValue(history);
            } catch (IOException e) {
                // Observers of savedItem receive null for a failed copy and must handle it.
                savedItem.postValue(null);
            }
        });
    }

    /** Downloads the items a link resolved to; each is recorded once its file is in. */
    public void download(List<StatusHistory> items) {
        for (StatusHistory history : items) {
            DownLoadSource source = new DownLoadSource(history.getSourcePath(), history.getSourceType());
            source.setLocalPath(history.getLocalPath());
            source.setMimeType(history.getMimeType());
            source.setCustomId(history.getMd5());
            synchronized (downloads) {
                // Put before addDownload, so a status callback that arrives at once can already
                // find the item.
                downloads.put(source, history);
            }
            downloadManager.addDownload(source);
        }
    }

    @Override
    public void onDownloadStatusChange(DownLoadStatus downloadStatus) {
        StatusHistory history;
        int left;
        synchronized (downloads) {
            history = downloads.get(downloadStatus.getSource());
            if (history == null) {
                // Statuses for sources that are not in the map are ignored.
                return;
            }
            if (downloadStatus.getStatus() == DownLoadStatus.STATUS_SUCCESS
                    || downloadStatus.getStatus() == DownLoadStatus.STATUS_FAILED) {
                // Only success and failure end an item; any other status leaves it in the map.
                downloads.remove(downloadStatus.getSource());
            }
            // Counted inside the lock, so it matches the removal just done.
            left = downloads.size();
        }
        if (downloadStatus.getStatus() == DownLoadStatus.STATUS_SUCCESS) {
            // The size is read from the finished file on disk.
            history.setFileSize(new File(history.getLocalPath()).length());
            history.setDownloadStatus(DownLoadStatus.STATUS_SUCCESS);
            dao().insertSyn(history);
            savedItem.postValue(history);
            // 100 is kept for the last item. With three items, the first success leaves 2 and
            // posts its own progress capped at 99, and the last success leaves 0 and posts 100.
            downloadProgress.postValue(left == 0 ? 100 : Math.min(downloadStatus.getSource().getProgress(), 99));
        } else if (downloadStatus.getStatus() == DownLoadStatus.STATUS_FAILED) {
            // A failed item gets no row; the other items stay in the map, and their later statuses
            // still post progress after the -1.
            downloadProgress.postValue(-1);
        } else if (downloadStatus.getStatus() == DownLoadStatus.STATUS_DOWNLOADING) {
            downloadProgress.postValue(Math.min(downloadStatus.getSource().getProgress(), 99));
        }
    }

    @Override
    protected void onCleared() {
        downloadManager.removeDownloadListener(this);
    }
}

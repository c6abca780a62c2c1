package com.talriza.chat.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.common.video.UploadVideoEvent;
import com.talriza.chat.VshowApplication;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Keeps the uploads of the app: starts each one in FileTransportIntentService, follows its
 * progress, success and failure (each posted as an UploadVideoEvent on EventBus), persists the
 * unfinished ones so that restore() picks them up after a restart, and remembers the local file of
 * each creation it uploaded until the server's copy is ready.
 */
public class UploadManager {

    private static final String TASKS = "upload_tasks";
    private static final String LOCAL_VIDEOS = "upload_local_videos";

    private static volatile UploadManager instance;

    private final Map<String, AfUploadVideoInfo> tasks = new LinkedHashMap<>();
    /** The creation each uploaded file (by its url) was saved as. */
    private final Map<String, String> creationIds = new ConcurrentHashMap<>();
    private volatile boolean networkUnavailable;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(String name) {
        return VshowApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Builds the list of files to send when the info has none yet (photos as one album file, a
     * video with its cover and music), marks the info as going and starts the transfer.
     */
    public void upload(Context context, AfUploadVideoInfo info, boolean isDraft) {
        if (info == null) {
            return;
        }
        if (isDraft) {
            info.setAsDraft();
        } else {
            info.setFormalVideo();
        }
        info.setUploadId();
        if (!info.canUploadFile()) {
            if (info.creationType == AfUploadVideoInfo.CREATION_TYPE_PHOTO) {
                info.buildUploadPhotoInfo();
            } else {
                info.buildUploadInfo();
            }
        }
        info.setResumed();
        info.setUploadTimestamp();
        networkUnavailable = false;
        save(info);
        post(new UploadVideoEvent(info, UploadVideoEvent.STATUS_UPLOADING, info.getFileUploadProcess()));
        FileTransportIntentService.startUploadService(context.getApplicationContext(), info);
    }

    public void updateProgress(int progress, AfUploadVideoInfo info) {
        info.setPostProgress(progress);
        save(info);
        post(new UploadVideoEvent(info, UploadVideoEvent.STATUS_UPLOADING, progress));
    }

    /** Every file is on the server; the creation is being saved. */
    public void onAllFilesUploaded(AfUploadVideoInfo info) {
        save(info);
    }

    public void onVideoUploaded(String creationId, AfUploadVideoInfo info) {
        info.setVideoId(creationId);
        info.setUploadSuccess();
        info.setPostProgress(100);
        remove(info);
        if (!TextUtils.isEmpty(creationId) && !TextUtils.isEmpty(info.videoFile)) {
            prefs(LOCAL_VIDEOS).edit().putString(creationId, info.videoFile).apply();
        }
        UploadVideoEvent event = new UploadVideoEvent(info, UploadVideoEvent.STATUS_SUCCESS, 100);
        event.setCreationId(creationId);
        AfUploadVideoInfo.FileUploadInfo video = info.getUploadFile(
                info.creationType == AfUploadVideoInfo.CREATION_TYPE_PHOTO ? "imageFile" : "videoFile");
        event.setUrl(video != null ? video.getRemoteUrl() : null);
        if (event.getUrl() != null && creationId != null) {
            creationIds.put(event.getUrl(), creationId);
        }
        post(event);
    }

    public void onCheckFileFailed(int code, String msg, AfUploadVideoInfo info) {
        onFailed(code, msg, info);
    }

    public void onFileUploadFailed(int code, String msg, AfUploadVideoInfo info) {
        onFailed(code, msg, info);
    }

    public void onSaveVideoFailed(int code, String msg, AfUploadVideoInfo info) {
        onFailed(code, msg, info);
    }

    public void onCheckVideoFailed(int code, String msg, AfUploadVideoInfo info) {
        onFailed(code, msg, info);
    }

    public void onUploadError(String reason, AfUploadVideoInfo info) {
        onFailed(-1, reason, info);
    }

    private void onFailed(int code, String msg, AfUploadVideoInfo info) {
        info.setFailed();
        save(info);
        UploadVideoEvent event = new UploadVideoEvent(info, UploadVideoEvent.STATUS_FAILED, info.getPostProgress());
        event.errorCode = code;
        event.errorMessage = msg;
        post(event);
    }

    public void setNetworkUnavailable(boolean unavailable) {
        networkUnavailable = unavailable;
    }

    public boolean isNetworkUnavailable() {
        return networkUnavailable;
    }

    /** Uploads that are still going. */
    public synchronized int getTaskCount() {
        int count = 0;
        for (AfUploadVideoInfo info : tasks.values()) {
            if (info.isOngoing()) {
                count++;
            }
        }
        return count;
    }

    /** Restarts the uploads that were going when the app last stopped. */
    public void restore() {
        Map<String, ?> saved = prefs(TASKS).getAll();
        for (Object json : saved.values()) {
            AfUploadVideoInfo info = AfUploadVideoInfo.parseFromJson(String.valueOf(json));
            if (info == null) {
                continue;
            }
            synchronized (this) {
                // one this run already started is going, not left over
                if (tasks.putIfAbsent(info.getUploadId(), info) != null) {
                    continue;
                }
            }
            if (info.isOngoing()) {
                FileTransportIntentService.startUploadService(VshowApplication.getInstance(), info);
            }
        }
    }

    /** Forgets every upload (the account changed). */
    public synchronized void clear() {
        tasks.clear();
        prefs(TASKS).edit().clear().apply();
        prefs(LOCAL_VIDEOS).edit().clear().apply();
    }

    /** The local copy of a creation this device uploaded, or null. */
    public AfVideoInfo getLocalVideo(String creationId) {
        if (TextUtils.isEmpty(creationId)) {
            return null;
        }
        String path = prefs(LOCAL_VIDEOS).getString(creationId, null);
        if (path == null) {
            return null;
        }
        AfVideoInfo video = new AfVideoInfo();
        video.setCreationId(creationId);
        video.setUrl(path);
        return video;
    }

    /** The creation that an uploaded file (its url) was saved as, or null. */
    public String getCreationId(String url) {
        return url == null ? null : creationIds.get(url);
    }

    public void removeLocalVideo(String creationId) {
        prefs(LOCAL_VIDEOS).edit().remove(creationId).apply();
    }

    private synchronized void save(AfUploadVideoInfo info) {
        tasks.put(info.getUploadId(), info);
        prefs(TASKS).edit().putString(info.getUploadId(), info.toString()).apply();
    }

    private synchronized void remove(AfUploadVideoInfo info) {
        tasks.remove(info.getUploadId());
        prefs(TASKS).edit().remove(info.getUploadId()).apply();
    }

    private static void post(UploadVideoEvent event) {
        EventBus.getDefault().post(event);
    }
}

package com.talriza.chat.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannetro.common.video.AfUploadVideoInfo;
import com.talriza.chat.VshowApplication;

/**
 * Remembers, per upload and file, how many bytes the server has taken, so that an upload stopped
 * by the process dying resumes from there instead of from byte 0.
 */
public class UploadRecordManager {

    public static final UploadRecordManager INSTANCE = new UploadRecordManager();

    private static final String PREFS = "upload_records";

    private UploadRecordManager() {
    }

    private SharedPreferences prefs() {
        return VshowApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo) {
        return info.getUploadId() + "_" + fileInfo.getMd5();
    }

    /** Bytes recorded for this file of this upload; 0 when none is recorded. */
    public long getUploadedBytes(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo) {
        return prefs().getLong(key(info, fileInfo), 0L);
    }

    /** A file starts (or restarts) going up: a record is opened unless one already holds bytes. */
    public void startRecord(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo) {
        String key = key(info, fileInfo);
        if (!prefs().contains(key)) {
            prefs().edit().putLong(key, fileInfo.getUploadBytes()).apply();
        }
    }

    public void saveProgress(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo, long uploadBytes) {
        prefs().edit().putLong(key(info, fileInfo), uploadBytes).apply();
    }

    public void clearRecord(AfUploadVideoInfo info, AfUploadVideoInfo.FileUploadInfo fileInfo) {
        prefs().edit().remove(key(info, fileInfo)).apply();
    }
}

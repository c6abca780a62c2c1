package com.galviza.lannetro.mv.core;

/**
 * Result of an MV recording: the video and its thumbnail, the progress in percent, or an error
 * code (see MvMediaRecorder).
 */
public interface OnRecordListener {
    void onSuccess(String videoPath, String thumbnailPath);

    void onProgress(int progress);

    void onFailed(int errorCode);
}

package com.lannetro.download.protocol;

import lib.download.common.status.DownLoadStatus;

/**
 * Told of each state change of a download task, on the download's own thread.
 */
public interface DownloadListener {
    void onDownloadStatusChange(DownLoadStatus downloadStatus);
}

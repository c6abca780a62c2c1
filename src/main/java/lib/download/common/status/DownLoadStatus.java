/*
 * Pairs a download task with the state it had when this event was made. The state is copied once
 * in the constructor, so later changes to the task don't show here.
 */
package lib.download.common.status;

import com.lannetro.download.dao.DownLoadSource;

/**
 * One state change of a download: the task and its state (DownLoadStatus.STATUS_*).
 */
public class DownLoadStatus {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_CANCELED = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_FAILED = 5;

    public int downStatus;
    public DownLoadSource info;

    public DownLoadStatus(DownLoadSource info) {
        this.info = info;
        // A null task gives state 0, which matches none of the STATUS_ codes.
        this.downStatus = info == null ? 0 : info.getStatus();
    }

    public int getStatus() {
        return downStatus;
    }

    public DownLoadSource getSource() {
        return info;
    }

    @Override
    public String toString() {
        return "DownLoadStatus(status=" + downStatus + ", info=" + info + ')';
    }
}

package com.lannetro.common.main.service;

/**
 * Told how a share ended; shareTo is one of ShareController's SHARE_ constants.
 */
public interface ShareObserver {
    void onShareSuccess(int shareTo);

    void onShareCancel(int shareTo);

    void onShareFailed(int shareTo);

    void onDismissDialog();

    /** Progress of fetching a remote file before it is shared (progress < 0: failed). */
    default void onDownload(int shareTo, int progress, String path) {
        ShareObserverHelper.handleDownload(this, shareTo, progress, path);
    }
}

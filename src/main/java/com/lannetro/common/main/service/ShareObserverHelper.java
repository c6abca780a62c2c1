package com.lannetro.common.main.service;

/**
 * The common handling of a share's download step: a failed download fails the share.
 */
public final class ShareObserverHelper {
    private ShareObserverHelper() {
    }

    public static void handleDownload(ShareObserver observer, int shareTo, int progress, String path) {
        if (progress < 0 || (progress >= 100 && path == null)) {
            observer.onShareFailed(shareTo);
        }
    }
}

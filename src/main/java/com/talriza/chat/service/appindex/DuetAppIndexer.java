package com.talriza.chat.service.appindex;

import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;

/**
 * Tells the device's app index that the duet page is being viewed, from start to stop. The
 * indexing SDK (Firebase App Indexing) is not in this build, so nothing is sent.
 */
public class DuetAppIndexer {
    private final AfDuetInfo info;

    public DuetAppIndexer(AfDuetInfo info) {
        this.info = info;
    }

    /** The page's details came from the server. */
    public void onDataLoaded() {
    }

    public void start() {
    }

    public void stop() {
    }
}

/*
 * Keeps one DownloadTaskManager per integer type in a process-wide singleton and creates it on the
 * first getDownload for that type. Later calls with the same type return the same queue, along
 * with its listeners and running tasks.
 */
package com.lannetro.download.protocol.manager;

import com.lannetro.download.protocol.DownloadTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One download queue per download type (e.g. 2001 feed preloads), made on first use.
 */
public final class DownloadServiceManager {
    private static final DownloadServiceManager INSTANCE = new DownloadServiceManager();
    private final Map<Integer, DownloadTaskManager> managers = new HashMap<>();

    private DownloadServiceManager() {
    }

    public static DownloadServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads asking for a new type at the same moment share one manager
     * instead of creating two; the HashMap is touched only here.
     */
    public synchronized DownloadTaskManager getDownload(int type) {
        DownloadTaskManager manager = managers.get(type);
        if (manager == null) {
            manager = new DownloadTaskManager(type);
            managers.put(type, manager);
        }
        return manager;
    }
}

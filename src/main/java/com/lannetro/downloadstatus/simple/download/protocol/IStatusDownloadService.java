/*
 * ARouter provider contract that gives this module access to the download layer. It exposes the
 * DownloadTaskManager, the DownLoadSource list and an AppBadgeList, saves a StatusHistory record,
 * and triggers refreshDownloads.
 */
package com.lannetro.downloadstatus.simple.download.protocol;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.download.dao.DownLoadSource;
import com.lannetro.download.protocol.DownloadTaskManager;
import com.lannetro.downloadstatus.simple.bean.notification.AppBadgeList;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.List;

public interface IStatusDownloadService extends IProvider {

    DownloadTaskManager getDownloadTaskManager();

    List<DownLoadSource> getDownLoadSources();

    AppBadgeList getAppBadgeList();

    void saveStatusHistory(StatusHistory statusHistory);

    void refreshDownloads();
}

/*
 * Declares operations for queuing profile downloads singly or in bulk, cancelling one or all,
 * pausing, and registering a single DownloadListener for download callbacks.
 */
package com.galviza.recommend.preloading.protocol;

import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.download.protocol.DownloadListener;

import java.util.Collection;

public interface IPreloadDownloadService {

    void setDownloadListener(DownloadListener listener);

    void addDownloadProfiles(Collection<ProfileInfo> profileInfos);

    void addDownloadProfile(ProfileInfo profileInfo);

    void cancelDownloadProfile(ProfileInfo profileInfo);

    void pauseDownload();

    void cancelDownloadAll();

}

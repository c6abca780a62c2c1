/*
 * Declares the callbacks through which the player's page presenter reaches its screen. Videos
 * arrive on first load, on refresh with a success flag, or as loaded-more batches with their
 * paging parameters.
 */
package com.talriza.chat.contract.video;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.common.bean.LoadMoreParams;

import java.util.List;

/**
 * What the player's page presenter reports back to its screen.
 */
public interface VideoListContract {

    void onPageChanged(int position, String sourceForVideos, int type);

    void onVideosLoaded(List<AfVideoInfo> videos, boolean isPage);

    void onVideosRefreshed(List<AfVideoInfo> videos, boolean success);

    void onLoadMoreVideos(List<AfVideoInfo> videos, LoadMoreParams params);
}

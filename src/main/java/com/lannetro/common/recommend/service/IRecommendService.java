/*
 * ARouter provider that records viewing of a video or photo, reports a saved size as an int, and
 * clears its cache.
 */
package com.lannetro.common.recommend.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;

public interface IRecommendService extends IProvider {
    void clearCache();

    void viewVideo(AfVideoInfo videoInfo);
    void viewPhoto(ProfileInfo.PicItem picItem);

    int getSaveSize();
}

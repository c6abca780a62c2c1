/*
 * Keeps a running saveSize estimate from the photos and videos passed in, and is registered with
 * ARouter under /recommend/service. Each photo with an http URL adds 200, and each video with an
 * http URL adds 500, keyed by creation id. Two 50-entry LRU caches stop repeats from counting
 * while they are still cached. An entry evicted from the cache counts again when seen later.
 * clearCache empties both caches and zeroes the total.
 */
package com.galviza.recommend.service;

import android.content.Context;

import androidx.collection.LruCache;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.recommend.service.IRecommendService;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Route(path = "/recommend/service")
public final class RecommendService implements IRecommendService {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Only URLs beginning with this prefix are counted; other photos and videos leave saveSize and
     * the caches unchanged.
     */
    private static final String httpPreFix = "http";
    private static final int photoSize = 200;
    private static final int videoSize = 500;
    /**
     * Holds 50 URLs; the key and value are both the URL, used only as a seen-marker.
     */
    private final LruCache<String, String> photoLruCache = new LruCache<>(50);
    private int saveSize;
    private final LruCache<String, String> videoLruCache = new LruCache<>(50);

    @Override
    public int getSaveSize() {
        return this.saveSize;
    }

    @Override
    public void viewPhoto(ProfileInfo.PicItem picListBean) {
        Intrinsics.checkNotNullParameter(picListBean, "picListBean");
        String picUrl = picListBean.getPicUrl();
        if (picUrl != null && picUrl.startsWith(httpPreFix)) {
            // Example: viewing the same http photo twice adds 200 once, taking saveSize from 0 to
            // 200.
            if (((String) photoLruCache.get(picUrl)) == null) {
                saveSize = saveSize + photoSize;
                photoLruCache.put(picUrl, picUrl);
            }
        }
    }

    @Override
    public void viewVideo(AfVideoInfo afVideoInfo) {
        Intrinsics.checkNotNullParameter(afVideoInfo, "afVideoInfo");
        // Keyed by creation id, checked before the URL. A null, empty or non-http URL is not
        // cached, so a later call checks it again.
        if (((String) videoLruCache.get(afVideoInfo.getCreationId())) == null) {
            String url = afVideoInfo.getUrl();
            if (url != null && url.length() != 0) {
                String url2 = afVideoInfo.getUrl();
                Intrinsics.checkNotNullExpressionValue(url2, "afVideoInfo.url");
                if (url2.startsWith(httpPreFix)) {
                    this.saveSize += videoSize;
                    videoLruCache.put(afVideoInfo.getCreationId(), afVideoInfo.getUrl());
                }
            }
        }
    }

    @Override
    public void clearCache() {
        videoLruCache.evictAll();
        photoLruCache.evictAll();
        // Zeroing alongside evicting both caches keeps the total consistent with what can be
        // counted again.
        this.saveSize = 0;
    }

    @Override
    public void init(Context context) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

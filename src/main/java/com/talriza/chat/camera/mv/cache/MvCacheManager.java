package com.talriza.chat.camera.mv.cache;

/**
 * The URL of the MV uploaded last (the post screen checks its status).
 */
public class MvCacheManager {
    private static final MvCacheManager INSTANCE = new MvCacheManager();
    private String uploadedUrl;

    public static MvCacheManager getInstance() {
        return INSTANCE;
    }

    public void saveUploadedUrl(String url) {
        uploadedUrl = url;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void reset() {
        uploadedUrl = null;
    }
}

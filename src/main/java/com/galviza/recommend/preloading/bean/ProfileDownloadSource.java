/*
 * Describes the download of one creation: the URL and code 2001 go to DownLoadSource, the MIME
 * type comes from the creation type, and the creation id becomes the custom id.
 */
package com.galviza.recommend.preloading.bean;

import android.text.TextUtils;

import com.lannetro.download.dao.DownLoadSource;

/**
 * @Description 作品下载源
 */
public final class ProfileDownloadSource extends DownLoadSource {

    public static final Companion Companion = new Companion();

    public ProfileDownloadSource(String url, String creationId, int creationType) {
        super(url, 2001);
        // 1：图片，其余：视频
        setMimeType(creationType == 1 ? "image/webp" : "video/mp4");
        setCustomId(creationId);
    }

    public static final class Companion {
        private Companion() {
        }

        public static int getCreationType(String mimeType) {
            // Only "image/webp" maps back to 1, so a creation type of 3 goes in as "video/mp4" and
            // comes back as 2.
            return TextUtils.equals(mimeType, "image/webp") ? 1 : 2;
        }
    }
}

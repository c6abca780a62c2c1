/*
 * Defines three integer media codes and maps a file name or a MIME string onto one of them. The
 * MediaType annotation lets lint check that annotated ints hold one of these codes.
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.IntDef;

import core.base.common.tools.utils.MimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StatusMediaType {
    public static final int STATUS_TYPE_PHOTO = 1;
    public static final int STATUS_TYPE_GIF = 2;
    public static final int STATUS_TYPE_VIDEO = 3;

    @IntDef({STATUS_TYPE_PHOTO, STATUS_TYPE_GIF, STATUS_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        @MediaType
        public final int fromFileName(String fileName) {
            // The file name goes through MimeUtils first, so the result depends only on what MIME
            // type it reports.
            String mimeType = MimeUtils.getMimeType(fileName);
            return fromMimeType(mimeType);
        }

        @MediaType
        public final int fromMimeType(String mimeType) {
            // gif is tested before the image prefix so that "image/gif" maps to GIF. Anything that
            // is neither image nor video, such as "audio/mpeg", falls back to PHOTO.
            boolean endsWith = mimeType.endsWith("gif");
            if (endsWith) {
                return STATUS_TYPE_GIF;
            } else {
                if (mimeType.startsWith("image")) {
                    return STATUS_TYPE_PHOTO;
                } else if (mimeType.startsWith("video")) {
                    return STATUS_TYPE_VIDEO;
                } else {
                    return STATUS_TYPE_PHOTO;
                }
            }
        }
    }
}

package com.talriza.chat.ui.activity.image.bean;

import android.net.Uri;

import com.talriza.chat.base.beans.MediaInfo;

import java.io.File;

import java.io.Serializable;

/**
 * One picture of the device's gallery in the pickers: the picture and whether it is chosen.
 */
public class ImageInfo implements Serializable {
    private final MediaInfo mediaInfo;
    public boolean selected;
    public boolean picked;

    public ImageInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The picture's file as a Uri, or null when it has no path. */
    public Uri getUri() {
        return mediaInfo == null || mediaInfo.filePath == null ? null : Uri.fromFile(new File(mediaInfo.filePath));
    }

    /** The file is gone since the album was read. */
    public boolean isUnavailable() {
        return mediaInfo == null || mediaInfo.filePath == null || !new File(mediaInfo.filePath).isFile();
    }
}

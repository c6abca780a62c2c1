package com.talriza.chat.ui.activity.image.bean;

import com.talriza.chat.base.beans.MediaInfo;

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
}

/*
 * Wraps a StatusHistory record with public, mutable selection state. Both constructors enable the
 * item, and only the two-argument one sets a list position.
 */
package com.lannetro.downloadstatus.simple.bean;

import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.io.Serializable;

public class ImageSelectInfo implements Serializable {
    private StatusHistory mediaInfo;
    /**
     * Stays -1 when the one-argument constructor is used, so -1 marks an item created without a
     * position.
     */
    public int itemPosition = -1;
    public boolean isShareImage;
    public int orderPosition;
    //是否不可选
    public boolean selectDisable;
    //是否选中
    public boolean selected;
    //选中的顺序时间
    public long selectedTime;
    public boolean haveSelected;
    public boolean enable;

    public ImageSelectInfo(StatusHistory mediaInfo) {
        this.mediaInfo = mediaInfo;
        enable = true;
    }

    public StatusHistory getMediaInfo() {
        return mediaInfo;
    }

    public ImageSelectInfo(StatusHistory mediaInfo, int itemPosition) {
        this.mediaInfo = mediaInfo;
        enable = true;
        this.itemPosition = itemPosition;
    }

    public void setMediaInfo(StatusHistory mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}

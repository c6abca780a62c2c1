/*
 * Extends a source item with the chosen ImageInfo, a MediaInfo for the produced file, foreground
 * and background source paths, and a position. MvImageCropActivity takes one of these from its
 * intent, fills imageInfo and mediaInfo after a crop, and returns it in the activity result under
 * the same key.
 */
package com.talriza.chat.camera.mv.bean;

import androidx.annotation.Keep;

import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;

import java.io.Serializable;

@Keep
public final class MvMediaConfig extends MvSourceItem implements Serializable {

    private ImageInfo imageInfo;
    private MediaInfo mediaInfo;
    private String bgSourcePath;
    private String fgSourcePath;
    private int position;

    /**
     * The no-argument constructor leaves every field, inherited or own, at null or zero.
     */
    public MvMediaConfig() {
    }

    public final ImageInfo getImageInfo() {
        return this.imageInfo;
    }

    public final MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public final String getBgSourcePath() {
        return this.bgSourcePath;
    }

    public final String getFgSourcePath() {
        return this.fgSourcePath;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setBgSourcePath(String bgSourcePath) {
        this.bgSourcePath = bgSourcePath;
    }

    public final void setFgSourcePath(String fgSourcePath) {
        this.fgSourcePath = fgSourcePath;
    }

    public final void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public final void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copies the nine base-class fields from any source item. This class's own fields stay null or
     * zero even when the source is itself an MvMediaConfig, and fillRect is shared by reference
     * rather than copied.
     */
    public MvMediaConfig(MvSourceItem mvSourceItem) {
        setTy(mvSourceItem.getTy());
        setW(mvSourceItem.getW());
        setH(mvSourceItem.getH());
        setFgId(mvSourceItem.getFgId());
        setBgId(mvSourceItem.getBgId());
        setOp(mvSourceItem.getOp());
        setMt(mvSourceItem.getMt());
        setCrop(mvSourceItem.getCrop());
        setFillRect(mvSourceItem.getFillRect());
    }
}

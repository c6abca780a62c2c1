/*
 * Serializable base description of a source entry: string ids fgId and bgId, ints ty, w, h, mt,
 * crop and op, and a boxed fillRect array. Every field has a final getter and setter with no
 * validation.
 */
package com.talriza.chat.camera.mv.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MvSourceItem implements Serializable {

    /**
     * When fgId or bgId is null or empty, MvImageCropActivity adds no overlay view for it. An mt
     * value of 1 makes that screen load its image through the view model instead of Glide.
     */
    private String fgId;

    private String bgId;
    private int ty;
    private int w;
    private int h;
    private int mt;
    private int crop;
    private int op;

    /**
     * Because it is a boxed Integer array, both the array and its elements may be null. The getter
     * and setter hand over the same array instance.
     */
    private Integer[] fillRect;

    public final String getBgId() {
        return this.bgId;
    }

    public final int getCrop() {
        return this.crop;
    }

    public final String getFgId() {
        return this.fgId;
    }

    public final Integer[] getFillRect() {
        return this.fillRect;
    }

    public final int getH() {
        return this.h;
    }

    public final int getMt() {
        return this.mt;
    }

    public final int getOp() {
        return this.op;
    }

    public final int getTy() {
        return this.ty;
    }

    public final int getW() {
        return this.w;
    }

    public final void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public final void setCrop(int crop) {
        this.crop = crop;
    }

    public final void setFgId(String fgId) {
        this.fgId = fgId;
    }

    public final void setFillRect(Integer[] fillRect) {
        this.fillRect = fillRect;
    }

    public final void setH(int h) {
        this.h = h;
    }

    public final void setMt(int mt) {
        this.mt = mt;
    }

    public final void setOp(int op) {
        this.op = op;
    }

    public final void setTy(int ty) {
        this.ty = ty;
    }

    public final void setW(int w) {
        this.w = w;
    }
}

/*
 * Serializable list row describing a group of status history items: an id, a local path, an item
 * count and two time values, exposed through plain getters and setters. @Keep retains the class
 * when code shrinking runs.
 */
package com.lannetro.downloadstatus.simple.bean;

import androidx.annotation.Keep;

import com.talriza.chat.widget.ItemType;

import java.io.Serializable;

@Keep
public final class StatusHistoryGroup implements ItemType, Serializable {
    /**
     * Boxed Integer, so it reads null until setId is called.
     */
    private Integer id;
    private long updateTime;
    private String localPath;
    private int itemCount;
    private int cTime;

    public final int getCTime() {
        return this.cTime;
    }

    public final Integer getId() {
        return this.id;
    }

    public final int getItemCount() {
        return this.itemCount;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setCTime(int cTime) {
        this.cTime = cTime;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Constant 1 for every instance, whatever the fields hold.
     */
    public int getItemType() {
        return 1;
    }

}

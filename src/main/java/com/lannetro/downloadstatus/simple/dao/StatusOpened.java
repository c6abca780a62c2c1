/*
 * Serializable record of when an app type was last opened and how many times, with a shared
 * placeholder instance reachable through Companion.getEMPTY().
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import core.base.common.tools.utils.DateHelper;

import java.io.Serializable;

@Keep
public class StatusOpened implements Serializable {
    /**
     * Gson skips this id both ways when it honours Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    private Long _id;

    private int lastOpenDate;

    private long lastOpenTime;
    private int openCount;

    /**
     * Stays -1 when the no-argument constructor is used, which also leaves the dates and count at
     * zero.
     */
    private int appType = -1;

    public StatusOpened() {
    }

    /**
     * Stamps today's date integer and the current millis, and starts the count at 1 for the open
     * being recorded.
     */
    public StatusOpened(int appType) {
        lastOpenDate = DateHelper.INSTANCE.getDateInt();
        lastOpenTime = System.currentTimeMillis();
        openCount = 1;
        this.appType = appType;
    }

    public final int getAppType() {
        return appType;
    }

    public final int getLastOpenDate() {
        return lastOpenDate;
    }

    public final long getLastOpenTime() {
        return lastOpenTime;
    }

    public final int getOpenCount() {
        return openCount;
    }

    public final Long get_id() {
        return _id;
    }

    public final void setAppType(int appType) {
        this.appType = appType;
    }

    public final void setLastOpenDate(int lastOpenDate) {
        this.lastOpenDate = lastOpenDate;
    }

    public final void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public final void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public final void set_id(Long _id) {
        this._id = _id;
    }

    public static final Companion Companion = new Companion();

    /**
     * A single shared instance built with appType -1 when the class loads, so its timestamps are
     * from that moment; changing it through the setters changes it for every caller.
     */
    private static final StatusOpened EMPTY = new StatusOpened(-1);

    public static final class Companion {
        private Companion() {
        }

        public final StatusOpened getEMPTY() {
            return EMPTY;
        }
    }
}

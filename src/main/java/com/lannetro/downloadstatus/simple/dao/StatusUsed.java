/*
 * Serializable record of when an app type was last used and how many times, with a shared
 * placeholder instance reachable through Companion.getEMPTY().
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import core.base.common.tools.utils.DateHelper;

import java.io.Serializable;

@Keep
public class StatusUsed implements Serializable {
    /**
     * Gson skips this id both ways when it honours Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    private Long _id;

    private int lastUseDate;

    private long lastUseTime;

    private int useCount;

    /**
     * Stays -1 when the no-argument constructor is used, which also leaves the dates and count at
     * zero.
     */
    private int appType = -1;

    public StatusUsed() {
    }

    /**
     * Stamps today's date integer and the current millis, and starts the count at 1 for the use
     * being recorded.
     */
    public StatusUsed(int appType) {
        lastUseDate = DateHelper.INSTANCE.getDateInt();
        lastUseTime = System.currentTimeMillis();
        useCount = 1;
        this.appType = appType;
    }

    public final int getAppType() {
        return appType;
    }

    public final int getLastUseDate() {
        return lastUseDate;
    }

    public final long getLastUseTime() {
        return lastUseTime;
    }

    public final int getUseCount() {
        return useCount;
    }

    public final Long get_id() {
        return _id;
    }

    public final void setAppType(int appType) {
        this.appType = appType;
    }

    public final void setLastUseDate(int lastUseDate) {
        this.lastUseDate = lastUseDate;
    }

    public final void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public final void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public final void set_id(Long _id) {
        this._id = _id;
    }

    public static final Companion Companion = new Companion();

    /**
     * A single shared instance with appType -1, stamped when the class loads; setters on it affect
     * every caller of getEMPTY().
     */
    private static final StatusUsed EMPTY = new StatusUsed(-1);

    public static final class Companion {
        private Companion() {

        }

        public StatusUsed getEMPTY() {
            return EMPTY;
        }
    }
}

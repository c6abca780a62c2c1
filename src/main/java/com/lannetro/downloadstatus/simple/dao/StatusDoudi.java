/*
 * Holds one record of a window being shown for a target app type, and of the click on it once one
 * is set. The appType constructor stamps the current date and time and clears the click time.
 * hasClicked counts any positive click time as a click.
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import core.base.common.tools.utils.DateHelper;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
/**
 * 窗口显示与点击记录
 */
public class StatusDoudi implements Serializable {

    @Expose(deserialize = false, serialize = false)
    private Long _id;

    /**
     * 弹窗时间
     */
    private long showTime;

    /**
     * 点击时间
     */
    private long clickTime;

    /**
     * 弹窗日期
     */
    private int showDate;

    /**
     * 目标应用类型
     */
    private int appType = -1;

    public StatusDoudi() {
    }

    /**
     * A click time of 0, as set by the appType constructor, or any negative value means no click.
     */
    public final boolean hasClicked() {
        return clickTime > 0;
    }

    public final int getAppType() {
        return this.appType;
    }

    public final void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * 点击时间
     */
    public final long getClickTime() {
        return this.clickTime;
    }

    /**
     * 点击时间
     */
    public final void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    /**
     * 显示日期
     */
    public final int getShowDate() {
        return this.showDate;
    }

    /**
     * 显示日期
     */
    public final void setShowDate(int showDate) {
        this.showDate = showDate;
    }

    /**
     * 显示时间
     */
    public final long getShowTime() {
        return this.showTime;
    }

    /**
     * 显示时间
     */
    public final void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public final Long get_id() {
        return this._id;
    }

    public final void set_id(Long id) {
        this._id = id;
    }

    public StatusDoudi(int appType) {
        this.appType = appType;
        // The date comes from DateHelper as an int and is stored apart from the millisecond
        // showTime.
        this.showDate = DateHelper.INSTANCE.getDateInt();
        this.showTime = System.currentTimeMillis();
        this.clickTime = 0L;
    }

    public static void getAppType$annotations() {
    }

    public static final class Companion {

        public StatusDoudi getEMPTY() {
            return StatusDoudi.EMPTY;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * One shared instance with appType -1, built when the class initializes, so its show date and
     * time are those of class loading; Companion.getEMPTY returns it.
     */
    private static final StatusDoudi EMPTY = new StatusDoudi(-1);
    public static final Companion Companion = new Companion(null);
}

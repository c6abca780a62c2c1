/*
 * Holds an enable flag and start and end times as strings, and turns the times into millisecond
 * values. Missing times default to 07:00 and 23:00, expressed as milliseconds from midnight.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.text.TextUtils;

import com.talriza.chat.utils.DateUtils;

/**
 *     Liveness information
 */
public class AliveInfo {
    /**
     * 23 * 60 * 60 * 1000 = 82,800,000 ms, the offset of 23:00 from midnight; the 7 o'clock value
     * is 25,200,000 ms.
     */
    public static final long TIME_AT_23_CLOCK = 23 * 60 * 60 * 1000;
    public static final long TIME_AT_7_CLOCK = 7 * 60 * 60 * 1000;

    /**
     * True: Enabled
     */
    private boolean enableStatus;

    /**
     * setting end time
     */
    private String endTime;

    /**
     * setting start time
     */
    private String startTime;

    public long getEndTime() {
        if(TextUtils.isEmpty(endTime)){

            return TIME_AT_23_CLOCK;
        }
        // The 23:00 value is also passed to DateUtils.parseTime as its default.
        return DateUtils.parseTime(endTime, TIME_AT_23_CLOCK);
    }

    public long getStartTime() {
        if(TextUtils.isEmpty(startTime)){

            return TIME_AT_7_CLOCK;
        }
        return DateUtils.parseTime(startTime, TIME_AT_7_CLOCK);
    }

    public boolean isEnableStatus() {
        return enableStatus;
    }
}

/*
 * Describes one selectable playback quality: display text, a minimum network speed that Gson maps
 * from the JSON key minNetworkSpeed, a definition type, and fields for logging a switch. Identity
 * rests on the definition type alone. Two Quality objects with different titles but the same type
 * are equal and hash alike, so a set or map keeps one per type. newAutoQuality builds the
 * TYPE_AUTO entry with a localized title.
 */
package com.talriza.chat.expose.recommend.bean;

import androidx.annotation.Keep;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class Quality implements Serializable {

    /**
     * TYPE_AUTO is also the default definitionType, so a Quality made with the no-arg constructor,
     * or deserialized without that field, counts as auto.
     */
    public final static int TYPE_AUTO = -1;
    public final static int TYPE_MAX = 10;

    /**
     * These are values for logSwitchType; its default of 0 matches neither.
     */
    public static final int LOG_SWITCH_TYPE_TIME_OUT = 1;
    public static final int LOG_SWITCH_TYPE_BEFORE_PLAY = 2;

    private String title;
    private String desc;
    @SerializedName("minNetworkSpeed")
    private long minNetSpeed;

    private int definitionType = TYPE_AUTO;
    private int logSwitchType = 0;

    private String logVideoId;
    private long logBufferTime;
    private int savePercent;

    public Quality() {
    }

    public static Quality newAutoQuality() {
        Quality quality = new Quality();
        quality.setDefinitionType(TYPE_AUTO);
        // The title comes from the app's string resources through the application singleton, so
        // that instance must already exist.
        quality.setTitle(VshowApplication.getInstance().getString(R.string.quality_auto));
        return quality;
    }

    public int getDefinitionType() {
        return definitionType;
    }

    public void setDefinitionType(int definitionType) {
        this.definitionType = definitionType;
    }

    /**
     * Auto qualities log the fixed text "Auto" instead of the localized title, so the logged value
     * is the same in every language.
     */
    public String getTitleForLog() {
        if (definitionType == TYPE_AUTO) {
            return "Auto";
        }
        return title;
    }

    public void setMinNetSpeed(long minNetSpeed) {
        this.minNetSpeed = minNetSpeed;
    }

    public long getMinNetSpeed() {
        return minNetSpeed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Quality quality = (Quality) o;
        // Title, desc, speed, savePercent and log fields are ignored, which keeps equals
        // consistent with hashCode.
        return definitionType == quality.definitionType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(definitionType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSavePercent() {
        return savePercent;
    }

    public void setSavePercent(int savePercent) {
        this.savePercent = savePercent;
    }

    public int getLogSwitchType() {
        return logSwitchType;
    }

    public void setLogSwitchType(int logSwitchType) {
        this.logSwitchType = logSwitchType;
    }

    public String getLogVideoId() {
        return logVideoId;
    }

    public void setLogVideoId(String logVideoId) {
        this.logVideoId = logVideoId;
    }

    public long getLogBufferTime() {
        return logBufferTime;
    }

    public void setLogBufferTime(long logBufferTime) {
        this.logBufferTime = logBufferTime;
    }

    /**
     * savePercent is left out of this string.
     */
    @Override
    public String toString() {
        return "Quality{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", minNetSpeed=" + minNetSpeed +
                ", definitionType=" + definitionType +
                ", logSwitchType=" + logSwitchType +
                ", logVideoId=" + logVideoId +
                ", logBufferTime=" + logBufferTime +
                '}';
    }
}

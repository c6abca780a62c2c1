/*
 * Serializable Gson bean holding the video quality settings: the list of quality levels, a
 * manual-switch hint, the default level, an on/off flag and two buffer durations. The list and the
 * hint take their JSON keys from @SerializedName; the other fields use their own names. @Keep
 * keeps the names intact under shrinking, which Gson's reflective field mapping relies on. The
 * getters and setters just read and write the fields.
 */
package com.talriza.chat.recommend.quality.service.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.expose.recommend.bean.Quality;
import com.talriza.chat.recommend.quality.bean.ManualModeSwitchHint;

import java.io.Serializable;
import java.util.List;

@Keep
public class VideoQualityConfig implements Serializable {
    /**
     * 画质档位列表
     */
    @SerializedName("videoQualityViewList")
    private List<Quality> qualityList;
    /**
     * 手动切换提示
     */
    @SerializedName("switchHint")
    private ManualModeSwitchHint manualModeSwitchHint;
    /**
     * 默认播放档位
     */
    private int defaultDefinitionType;
    /**
     * 是否启用画质调节功能
     */
    private boolean enableStatus;
    /**
     * 上调档位使用的缓冲时长
     */
    private float upBuf;

    /**
     * 下调档位使用的缓冲时长
     */
    private float downBuf;

    /**
     * Null when the JSON has no videoQualityViewList key, since Gson leaves missing fields at
     * their defaults.
     */
    public List<Quality> getQualityList() {
        return qualityList;
    }

    public void setQualityList(List<Quality> qualityList) {
        this.qualityList = qualityList;
    }

    /**
     * Read from the switchHint key and null when that key is absent.
     */
    public ManualModeSwitchHint getManualModeSwitchHint() {
        return manualModeSwitchHint;
    }

    public void setManualModeSwitchHint(ManualModeSwitchHint manualModeSwitchHint) {
        this.manualModeSwitchHint = manualModeSwitchHint;
    }

    /**
     * Zero when the key is missing, so callers get level 0 unless the server sends a value.
     */
    public int getDefaultDefinitionType() {
        return defaultDefinitionType;
    }

    public void setDefaultDefinitionType(int defaultDefinitionType) {
        this.defaultDefinitionType = defaultDefinitionType;
    }

    /**
     * False when absent, which reads as the feature being off.
     */
    public boolean isEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(boolean enableStatus) {
        this.enableStatus = enableStatus;
    }

    /**
     * Up and down buffer durations are independent fields, and both default to 0.0 when not sent.
     */
    public float getUpBuf() {
        return upBuf;
    }

    public void setUpBuf(float upBuf) {
        this.upBuf = upBuf;
    }

    public float getDownBuf() {
        return downBuf;
    }

    public void setDownBuf(float downBuf) {
        this.downBuf = downBuf;
    }

    @Override
    public String toString() {
        // Prints the list and the hint through their own toString methods.
        return "VideoQualityConfig{" +
                "qualityList=" + qualityList +
                ", manualModeSwitchHint=" + manualModeSwitchHint +
                ", defaultDefinitionType=" + defaultDefinitionType +
                ", enableStatus=" + enableStatus +
                ", upBuf=" + upBuf +
                ", downBuf=" + downBuf +
                '}';
    }
}

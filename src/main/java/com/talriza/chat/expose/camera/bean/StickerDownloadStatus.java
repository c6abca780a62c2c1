/*
 * Holds a snapshot of one sticker download's state, built through static factories that each start
 * from getNewInstance and then set a status code. The factories cover start, progress, success,
 * cancel and failure. Fields a factory leaves alone keep Java defaults, so failCode, failMsg,
 * configpath, musicPath, costTime and range stay 0 or null unless callers use the setters. The
 * class is Serializable and marked @Keep, so code shrinking does not strip or rename its fields.
 */
package com.talriza.chat.expose.camera.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class StickerDownloadStatus implements Serializable {
    /**
     * Only getProgressInstance sets this; every other factory leaves it at 0, success included.
     */
    private int progress = 0;//下载进度
    // 3 = downloading, 4 = success, 5 = cancelled, 6 = failed
    private int downStatus;
    private int chartletId;
    private String path;
    private String configpath;
    private String musicPath;
    private int failCode;
    private String failMsg;
    /**
     * getNewInstance copies this from the caller, so every factory-built status carries it.
     */
    private boolean isPerLoad;

    /**
     * No factory sets costTime or range; they read 0 until a caller sets them.
     */
    private long costTime;
    private long range;

    /**
     * This gives status 3 with progress 0, the same code getProgressInstance uses, so a receiver
     * can tell start from progress only by the progress value.
     */
    public static StickerDownloadStatus getStartInstance(int chartletId, boolean isPerLoad) {
        StickerDownloadStatus downloadStatus =
                getNewInstance(chartletId, isPerLoad);
        downloadStatus.setDownStatus(3);
        return downloadStatus;
    }

    public static StickerDownloadStatus getProgressInstance(int chartletId, boolean isPerLoad, int progress) {
        StickerDownloadStatus downloadStatus =
                getNewInstance(chartletId, isPerLoad);
        downloadStatus.setProgress(progress);
        downloadStatus.setDownStatus(3);
        return downloadStatus;
    }

    /**
     * This is the only factory that sets path, and filePath is stored as given without checks.
     */
    public static StickerDownloadStatus getSuccessInstance(int chartletId, boolean isPerLoad, String filePath) {
        StickerDownloadStatus downloadStatus =
                getNewInstance(chartletId, isPerLoad);
        downloadStatus.setPath(filePath);
        downloadStatus.setDownStatus(4);
        return downloadStatus;
    }

    public static StickerDownloadStatus getCancelInstance(int chartletId, boolean isPerLoad) {
        StickerDownloadStatus downloadStatus =
                getNewInstance(chartletId, isPerLoad);
        downloadStatus.setDownStatus(5);
        return downloadStatus;
    }

    /**
     * A failure carries only status 6; failCode and failMsg stay 0 and null unless the caller sets
     * them afterwards.
     */
    public static StickerDownloadStatus getFailInstance(int chartletId, boolean isPerLoad) {
        StickerDownloadStatus downloadStatus =
                getNewInstance(chartletId, isPerLoad);
        downloadStatus.setDownStatus(6);
        return downloadStatus;
    }

    /**
     * Sets only the id and the flag and leaves downStatus at 0, which matches none of the codes 3
     * to 6 listed above.
     */
    public static StickerDownloadStatus getNewInstance(int chartletId, boolean isPerLoad) {
        StickerDownloadStatus downloadStatus = new StickerDownloadStatus();
        downloadStatus.setChartletId(chartletId);
        downloadStatus.setPerLoad(isPerLoad);
        return downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getChartletId() {
        return chartletId;
    }

    public void setChartletId(int chartletId) {
        this.chartletId = chartletId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getConfigpath() {
        return configpath;
    }

    public void setConfigpath(String configpath) {
        this.configpath = configpath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }


    public int getFailCode() {
        return failCode;
    }

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public boolean isPerLoad() {
        return isPerLoad;
    }

    public void setPerLoad(boolean perLoad) {
        isPerLoad = perLoad;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }


    public long getRange() {
        return range;
    }

    public void setRange(long range) {
        this.range = range;
    }

    /**
     * Lists every field, so any new field must be added here to appear in the string.
     */
    @Override
    public String toString() {
        return "StickerDownloadStatus{" +
                "progress=" + progress +
                ", downStatus=" + downStatus +
                ", chartletId=" + chartletId +
                ", path='" + path + '\'' +
                ", configpath='" + configpath + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", failCode=" + failCode +
                ", failMsg=" + failMsg +
                ", isPerLoad=" + isPerLoad +
                ", costTime=" + costTime +
                ", range=" + range +
                '}';
    }
}

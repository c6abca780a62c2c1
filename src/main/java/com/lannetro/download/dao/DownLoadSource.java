/*
 * Mutable state of one download task: source address, local and unzip paths, checksum, size and
 * offset progress, priority and retries, timing, speed, status, and display fields such as file
 * name, icon and visibility. It implements DownloadItem and always reports type 1. Equality and
 * hashing use only id and sourcePath, so every other field can change without changing identity.
 * Changing id or sourcePath while an instance is stored in a hash-based collection makes it
 * impossible to find there. startTime and reTryCount are volatile, so single reads and writes of
 * them are visible across threads.
 */
package com.lannetro.download.dao;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.lannetro.download.ui.model.DownloadItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keep preserves this class and its member names through code shrinking, so reflection-based
 * mapping still finds them.
 */
@Keep
public class DownLoadSource implements DownloadItem {

    /**
     * Expose set to false both ways makes a Gson instance that honours Expose annotations leave id
     * out of JSON. A Gson instance that ignores Expose still includes it.
     */
    @Expose(deserialize = false, serialize = false)
    private long id;

    // 源地址
    public String sourcePath;
    // 资源下载标志位，确定值标志当前下载对象
    private int taskId;

    // 本地存放路径
    private String localPath;

    // 文件的校验值
    private String md5;

    /**
     * Volatile, so a start time written on one thread is seen by reads on another without locking.
     */
    private volatile long startTime;

    /**
     * Not volatile, unlike startTime, so a write here has no cross-thread visibility guarantee of
     * its own.
     */
    private long costTime;
    // 是否需要断点续传
    private boolean needRange;
    /**
     * When true, unzipPath names where the downloaded file is meant to be extracted.
     */
    private boolean needUnzip;

    private String unzipPath;


    // 需要下载的文件总大小
    private long length = -1;
    // 当前已下载的偏移量
    private long currentOffset = -1;
    // 当前下载进度
    private int progress;

    // 下载任务优先级
    private int priority;
    // 重试次数
    private volatile int reTryCount;

    // 自定义标识
    private String customId;
    // 实际请求的 url
    private String originalUrl;

    //展示用的文件名称
    private String fileName;
    // 文件的 mime 类型
    private String mimeType;
    // 时长
    private long duration;
    // 图标本地地址
    private String iconPath;

    // 下载作业的分类
    private int sourceType = -1;

    // 下载状态
    private int status;
    // 提供扩展字段
    private String extra;
    // 当前下载速度
    private long speed;

    // 是否显示
    private boolean show;

    /**
     * Leaves sourcePath null; hashCode and equals both accept a null sourcePath.
     */
    public DownLoadSource() {
    }

    /**
     * Sets only the address and category. id stays 0, while length, currentOffset and progress
     * keep their initial values of -1, -1 and 0.
     */
    public DownLoadSource(String sourcePath, int sourceType) {
        this.sourcePath = sourcePath;
        this.sourceType = sourceType;
    }


    /**
     * A fixed value that does not depend on any field, so every instance reports the same item
     * type.
     */
    @Override
    public int getType() {
        return 1;
    }

    public final int getTaskId() {
        return taskId;
    }

    public final void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final boolean getNeedRange() {
        return needRange;
    }

    public final void setNeedRange(boolean needRange) {
        this.needRange = needRange;
    }

    public final boolean getNeedUnzip() {
        return needUnzip;
    }

    public final void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    public final String getUnzipPath() {
        return unzipPath;
    }

    public final void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    /**
     * Returns -1 until setLength is called, which is distinct from a known size of 0.
     */
    public final long getLength() {
        return length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    /**
     * Also starts at -1, meaning no offset has been recorded yet.
     */
    public final long getCurrentOffset() {
        return currentOffset;
    }

    public final void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Volatile gives visibility of each single read or write, but a separate get and then set is
     * two steps, not one atomic step.
     */
    public final int getReTryCount() {
        return reTryCount;
    }

    public final void setReTryCount(int reTryCount) {
        this.reTryCount = reTryCount;
    }

    public final String getCustomId() {
        return customId;
    }

    public final void setCustomId(String customId) {
        this.customId = customId;
    }

    public final String getOriginalUrl() {
        return originalUrl;
    }

    public final void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getCostTime() {
        return costTime;
    }

    public final void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * -1 when built with the no-argument constructor.
     */
    public final int getSourceType() {
        return sourceType;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final String getSourcePath() {
        return this.sourcePath;
    }

    public final void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final long getSpeed() {
        return this.speed;
    }

    public final void setSpeed(long speed) {
        this.speed = speed;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final boolean getShow() {
        return this.show;
    }

    public final void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike. Example: id 0 with a null
     * path gives 0, and id 5 with a null path gives 5*31 = 155.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(id);
        result = result * 31 + (getSourcePath() == null ? 0 : getSourcePath().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Same reference returns early; after that, any non-DownLoadSource, including null, is
        // unequal.
        if (this == other) {
            return true;
        }

        if (!(other instanceof DownLoadSource)) {
            return false;
        }

        DownLoadSource otherInfo = (DownLoadSource) other;
        // Ids must match first. For example, id 5 with path "a" equals id 5 with "a", but not id 6
        // with "a".
        if (this.id == otherInfo.id) {
            // Intrinsics.areEqual compares null-safely, so two null paths are equal and null
            // against a non-null path is not.
            if (!Intrinsics.areEqual(this.getSourcePath(), otherInfo.getSourcePath())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The output starts with "DownLoadInfo(" and lists every field, with only sourcePath
        // wrapped in quotes.
        return "DownLoadInfo(id=" + this.id + ", sourcePath='" + getSourcePath() + "', taskId=" + this.taskId + ", localPath=" + this.localPath
                + ", md5=" + this.md5 + ", startTime=" + this.startTime + ", costTime=" + this.costTime + ", needRange=" + this.needRange
                + ", needUnzip=" + this.needUnzip + ", unzipPath=" + this.unzipPath + ", length=" + this.length + ", currentOffset=" + this.currentOffset
                + ", progress=" + this.progress + ", priority=" + this.priority + ", reTryCount=" + this.reTryCount + ", customId=" + this.customId
                + ", originalUrl=" + this.originalUrl + ", fileName=" + this.fileName + ", mimeType=" + this.mimeType + ", duration="
                + this.duration + ", iconPath=" + this.iconPath + ", sourceType=" + this.sourceType + ", status=" + this.status
                + ", extra=" + this.extra + ", speed=" + this.speed + ", show=" + this.show + ")";
    }

}

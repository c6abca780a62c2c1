/*
 * Holds one row of the PreloadProfilePath table. IPreloadProfilePathDao_Impl binds its getters
 * into INSERT and UPDATE statements and fills a fresh instance through its setters for each
 * queried row.
 */
package com.galviza.recommend.preloading.dao;

import androidx.annotation.Keep;

@Keep
public final class PreloadProfilePath {
    private String creationId;
    private int creationType;
    /**
     * Primitive int mapped to a NOT NULL column, so it is always written and is 0 when unset.
     */
    private int downloadStatus;
    /**
     * Null before insertion; insert returns the assigned row id but does not set it on this
     * object.
     */
    private Long id;
    private String localPath;
    private String md5;
    private String sourcePath;

    public final String getCreationId() {
        return this.creationId;
    }

    public final int getCreationType() {
        return this.creationType;
    }

    public final int getDownloadStatus() {
        return this.downloadStatus;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getSourcePath() {
        return this.sourcePath;
    }

    public final void setCreationId(String creationId) {
        this.creationId = creationId;
    }

    public final void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public final void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}

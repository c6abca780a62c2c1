/*
 * Holds one row of the PreloadProfileHistory table as a mutable bean whose fields match that
 * table's columns, read and written through plain getters and setters.
 */
package com.galviza.recommend.preloading.dao;

import androidx.annotation.Keep;

@Keep
public final class PreloadProfileHistory {
    /**
     * Stored in a NOT NULL INTEGER column; as a primitive it is 0 when never set.
     */
    private long createTime;
    private String creationId;
    private int creationType;
    private String data;
    /**
     * Nullable Long, so a new record can leave it null and let the AUTOINCREMENT key choose the
     * id.
     */
    private Long id;
    private int viewCount;

    public final long getCreateTime() {
        return this.createTime;
    }

    public final String getCreationId() {
        return this.creationId;
    }

    public final int getCreationType() {
        return this.creationType;
    }

    public final String getData() {
        return this.data;
    }

    public final Long getId() {
        return this.id;
    }

    public final int getViewCount() {
        return this.viewCount;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setCreationId(String creationId) {
        this.creationId = creationId;
    }

    public final void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}

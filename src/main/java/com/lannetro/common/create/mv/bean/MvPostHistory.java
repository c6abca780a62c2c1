package com.lannetro.common.create.mv.bean;

/**
 * One MV that was made from a template: the template id, the creation the server gave it, the
 * local file, and when it was made. Table MvPostHistory of CreateDatabase.
 */
public class MvPostHistory {
    private Long id;
    private String mvId;
    private String creationId;
    private String localPath;
    private long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public String getCreationId() {
        return creationId;
    }

    public void setCreationId(String creationId) {
        this.creationId = creationId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

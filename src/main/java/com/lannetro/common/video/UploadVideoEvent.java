package com.lannetro.common.video;

/**
 * Posted on de.greenrobot's EventBus by UploadManager as an upload moves on: status 2 while files
 * go up (progress in percent), 0 once the creation is saved (creationId, url of the uploaded
 * video), -1 on failure (errorCode, errorMessage).
 */
public class UploadVideoEvent {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_UPLOADING = 2;

    public AfUploadVideoInfo uploadVideoInfo;
    public int status;
    public int progress;
    public int errorCode;
    public String errorMessage;
    private String creationId;
    private String url;

    public UploadVideoEvent(AfUploadVideoInfo uploadVideoInfo, int status, int progress) {
        this.uploadVideoInfo = uploadVideoInfo;
        this.status = status;
        this.progress = progress;
    }

    public String getCreationId() {
        return creationId;
    }

    public void setCreationId(String creationId) {
        this.creationId = creationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.lannetro.downloadstatus.simple.bean.facebook;

import java.io.Serializable;

/**
 * One part of a media download (e.g. the video or the audio stream of a Facebook video).
 */
public class DownloadPartInfo implements Serializable {
    public String url;
    public String mime;
    public long size;

    public DownloadPartInfo() {
    }

    public DownloadPartInfo(String url, String mime, long size) {
        this.url = url;
        this.mime = mime;
        this.size = size;
    }
}

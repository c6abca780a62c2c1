/*
 * Serializable photo bean holding a remote URL, local path, MD5 string and pixel size, with plain
 * getters and setters and no checks. @Keep stops shrinking from removing or renaming it.
 */
package com.lannetro.common.video;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AfPhotoInfo implements Serializable {
    private String remoteUrl;
    private String path;
    private String md5;
    /**
     * Width and height default to 0 until set, and nothing rejects negative values.
     */
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

/*
 * Gson fills this bean from the JSON object that TiktokModel reads under its data key. Each
 * @SerializedName binds a JSON key to its field, and a key missing from the response leaves its
 * field null. Implementing Serializable is required because TiktokModel holds one of these.
 */
package com.lannetro.downloadstatus.simple.bean.tiktok;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TiktokDataModel implements Serializable {
    @SerializedName("mainvideo")
    String mainvideo;
    @SerializedName("thumbnail")
    String thumbnail;
    @SerializedName("userdetail")
    String userdetail;
    /**
     * Gson matches keys by exact case, so this mixed-case key must appear in the JSON exactly as
     * written.
     */
    @SerializedName("videowithoutWaterMark")
    String videowithoutWaterMark;

    public String getMainvideo() {
        return mainvideo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUserdetail() {
        return userdetail;
    }

    public String getVideowithoutWaterMark() {
        return videowithoutWaterMark;
    }

    public void setMainvideo(String mainvideo) {
        this.mainvideo = mainvideo;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUserdetail(String userdetail) {
        this.userdetail = userdetail;
    }

    public void setVideowithoutWaterMark(String videowithoutWaterMark) {
        this.videowithoutWaterMark = videowithoutWaterMark;
    }
}

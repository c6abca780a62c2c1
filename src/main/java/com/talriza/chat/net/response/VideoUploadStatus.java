/*
 * Result of a video upload check: whether the video already exists and its id, read from video_id
 * or videoId; the defaults are false and an empty string.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VideoUploadStatus {
    @SerializedName("exists")
    boolean exists = false;
    @SerializedName(value = "video_id", alternate = "videoId")
    String videoId = "";

    public String getVideoId() {
        return videoId;
    }

    public boolean isUploaded() {
        return exists;
    }
}

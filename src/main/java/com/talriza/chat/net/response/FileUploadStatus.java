/*
 * Result of an upload check: whether the file already exists, and its url; false and an empty
 * string remain when the keys are absent.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FileUploadStatus {
    @SerializedName("exists")
    boolean exists = false;
    @SerializedName("url")
    String url = "";

    public String getUrl() {
        return url;
    }

    public boolean isUploaded() {
        return exists;
    }
}

/*
 * Carries the creation_id returned after saving a video, read through getCreationId.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SaveVideoResponse {
    @SerializedName("creation_id")
    String creationId;

    public String getCreationId() {
        return creationId;
    }
}

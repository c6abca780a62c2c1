/*
 * Gson model of a push notification setting: an on/off status and the NoticeType it applies to.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NoticeFcmConfig {

    @SerializedName("effect_status")
    int status;

    @SerializedName("notify_type")
    NoticeInfo.NoticeType type;

    /**
     * True only when effect_status is 1.
     */
    public boolean getStatus() {
        return status == 1;
    }

    public NoticeInfo.NoticeType getType() {
        return type;
    }

}

/*
 * Serializable Gson model of a lottery entry: activity id, cover picture, page url and a status
 * flag.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class LotteryEntryInfo implements Serializable {
    /**
     * Each field accepts either the server key or a key equal to the field's own name.
     */
    @SerializedName(value = "operate_activity_id", alternate = "mActivityId")
    private String mActivityId = "";
    @SerializedName(value = "picture_url", alternate = "mCoverUrl")
    private String mCoverUrl = "";
    @SerializedName(value = "inner_url", alternate = "mPageUrl")
    private String mPageUrl = "";
    @SerializedName(value = "effect_status", alternate = "mStatus")
    private int mStatus = 0;

    public String getActivityId() {
        return mActivityId;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * Only a status of 1 counts as active. The default 0 and any other value do not.
     */
    public boolean isLotteryActive() {
        return mStatus == 1;
    }
}

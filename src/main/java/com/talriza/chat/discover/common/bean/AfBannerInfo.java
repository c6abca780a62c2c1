/*
 * Maps a banner entry from JSON: image URL, deep link, type, title, id, creation time, status,
 * position and source id. bannerType is meant to match one of the BANNER_TYPE constants, and its
 * default 0 matches none of them when the key is absent.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

/**
 * Banner bean.
 */
@Keep
public class AfBannerInfo implements Serializable {
    public final static int BANNER_TYPE_ACTIVITY = 1;
    public final static int BANNER_TYPE_VIDEO = 2;
    public final static int BANNER_TYPE_HTML5 = 3;
    public final static int BANNER_TYPE_MUSIC = 4;
    public final static int BANNER_TYPE_HTML5_INAPP = 5;
    public final static int BANNER_TYPE_CAMERA = 6;
    public final static int BANNER_TYPE_DUET_CAMERA = 7;
    public final static int BANNER_TYPE_APP_MARKET = 8;

    @SerializedName("bannerUrl")
    public String bannerUrl;

    @SerializedName("deeplink")
    public String deepLink;

    @SerializedName("bannerType")
    public int bannerType = 0;

    @SerializedName("title")
    public String title;

    @SerializedName("bannerId")
    public String bannerId;

    @SerializedName("createdTime")
    public Long createdTime = 0L;

    @SerializedName("status")
    public int status;

    @SerializedName("position")
    public int position;

    @SerializedName("sourceId")
    public String sourceId;

    /**
     * A null string returns null instead of reaching the parser; any other string, even an empty
     * one, goes to JsonUtils.fromJson and the result is cast to AfBannerInfo.
     */
    public static AfBannerInfo parseFromJson(String gsonStr) {
        if (gsonStr != null) {
            return (AfBannerInfo) JsonUtils.fromJson(gsonStr, AfBannerInfo.class);
        }

        return null;
    }
}

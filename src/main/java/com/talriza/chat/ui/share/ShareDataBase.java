package com.talriza.chat.ui.share;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * What a web page gives to share: title, text, link and picture; pageType 2 is a collect page.
 */
@Keep
public class ShareDataBase {
    private String title;
    @SerializedName(value = "desc", alternate = {"content", "text"})
    private String desc;
    @SerializedName(value = "url", alternate = {"shareUrl", "link"})
    private String url;
    @SerializedName(value = "imageUrl", alternate = {"image", "cover"})
    private String imageUrl;
    private int pageType;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPageType() {
        return pageType;
    }
}

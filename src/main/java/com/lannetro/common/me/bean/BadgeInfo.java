/*
 * Holds one badge read by Gson (icon and banner URLs, title, id, index and a value) plus a focus
 * flag kept alongside them. Icon and banner each accept two key spellings when read.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BadgeInfo {
    @SerializedName(alternate = {"activity_icon_small_url"}, value = "activity_icon_item_small_url")
    private String mIconUrl;

    @SerializedName("activity_icon_title")
    private String mTitle;

    @SerializedName("auto_id")
    private int mIndex;

    @SerializedName(alternate = {"activity_icon_big_url"}, value = "activity_icon_item_big_url")
    private String mBannerUrl;

    @SerializedName("activity_icon_item_id")
    private String mId;
    @SerializedName("value")
    private String mValue;
    /**
     * Has no SerializedName, so Gson maps it by its own name. It is changed through setFocused.
     */
    private boolean mIsFocused;

    /**
     * Fields that are not passed in start as empty strings, 0 and false, so their getters do not
     * return null. mValue is first cleared and then overwritten with value, which may still be
     * null.
     */
    public BadgeInfo(String iconUrl, String bannerUrl, String value) {
        mId = "";
        mTitle = "";
        mIndex = 0;
        mValue = "";
        mIsFocused = false;
        this.mIconUrl = iconUrl;
        this.mBannerUrl = bannerUrl;
        this.mValue = value;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isFocused() {
        return mIsFocused;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }

    public void setFocused(boolean focused) {
        this.mIsFocused = focused;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}

/*
 * Gson model of a time-limited badge group, built from a JSON tree by parseFromJson. isGalasActive
 * and isFinished compare the current time with the start and end times, in milliseconds. getBadge
 * finds a single badge in the list by its id. mSelectBadge and mIsFirstLaunched have no
 * @SerializedName, so Gson matches them by their field names. They are also set by the setters.
 */
package com.talriza.chat.data.bean;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.lannetro.common.me.bean.BadgeInfo;
import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GalasInfo {
    @SerializedName("activity_icon_url")
    private String mDefaultBannerUrl;
    @SerializedName("icon_end_ts")
    private long mEndTimeMillis;
    @SerializedName("activity_icon_description")
    private String mGalasDescription;
    @SerializedName("icon_group_id")
    private String mGalasId;
    @SerializedName("icon_group_type")
    private long mGalasType;
    @SerializedName("activity_bg_url")
    private String mPosterBackgroundUrl;
    /**
     * Without an annotation Gson reads this from a key named "mSelectBadge". It is otherwise set
     * through setSelectBadge.
     */
    private BadgeInfo mSelectBadge;
    @SerializedName("icon_begin_ts")
    private long mStartTimeMillis;
    @SerializedName("activity_icon_title")
    private String mSlogan = "";
    private boolean mIsFirstLaunched = false;

    /**
     * Starts as an empty list, but JSON holding an explicit null can replace it with null.
     * getBadge checks for that.
     */
    @SerializedName("icon_items")
    private List<BadgeInfo> mBadgeData = new ArrayList<>();

    private static final String TAG = "GalasInfo";


    /**
     * Returns null when the conversion throws. Callers must check the result before using it.
     */
    public static GalasInfo parseFromJson(JsonObject params) {
        GalasInfo info = null;
        try {
            info = JsonUtils.fromJsonTree(params, GalasInfo.class);
        } catch (Exception e) {
            Log.w(TAG, "Galas parse data error");
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Linear search of the badge list. It returns null for an empty id, a null list, or an id that
     * no entry matches. Null entries are skipped.
     */
    public BadgeInfo getBadge(String badgeId) {

        if (TextUtils.isEmpty(badgeId)) {
            return null;
        }

        List<BadgeInfo> badgeInfos = getBadgeData();
        if (badgeInfos == null) {
            return null;
        }
        for (BadgeInfo info : badgeInfos) {
            if (info != null && badgeId.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    public List<BadgeInfo> getBadgeData() {
        return mBadgeData;
    }

    public String getDefaultBannerUrl() {
        return mDefaultBannerUrl;
    }

    public long getEndTimeMillis() {
        return mEndTimeMillis;
    }

    public String getGalasDescription() {
        return mGalasDescription;
    }

    public String getGalasId() {
        return mGalasId;
    }

    public long getGalasType() {
        return mGalasType;
    }

    public String getPosterBackgroundUrl() {
        return mPosterBackgroundUrl;
    }

    public BadgeInfo getSelectBadge() {
        return mSelectBadge;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public long getStartTimeMillis() {
        return mStartTimeMillis;
    }

    /**
     * An empty group id counts as finished. Otherwise it is finished only strictly after the end
     * time: with end 2000 and now 2000 it is still not finished.
     */
    public boolean isFinished() {
        if (TextUtils.isEmpty(getGalasId())) {
            return true;
        }
        final long now = System.currentTimeMillis();
        return now > mEndTimeMillis;
    }

    public boolean isFirstLaunched() {
        return mIsFirstLaunched;
    }

    /**
     * Both bounds are inclusive. With start 1000 and end 2000, now = 1000 or 2000 is active and
     * 2001 is not. An empty id is never active.
     */
    public boolean isGalasActive() {
        if (TextUtils.isEmpty(getGalasId())) {
            return false;
        }
        final long now = System.currentTimeMillis();
        Log.w(TAG, "Galas current = " + now + " mStartTimeMillis = " + mStartTimeMillis + ", mEndTimeMillis = " + mEndTimeMillis);
        return now >= mStartTimeMillis
                && now <= mEndTimeMillis;
    }

    public void setBadgeData(List<BadgeInfo> badgeData) {
        mBadgeData = badgeData;
    }

    public void setDefaultBannerUrl(String defaultBannerUrl) {
        mDefaultBannerUrl = defaultBannerUrl;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        mEndTimeMillis = endTimeMillis;
    }

    public void setFirstLaunched(boolean launchedFlag) {
        mIsFirstLaunched = launchedFlag;
    }

    public void setGalasDescription(String galasDescription) {
        mGalasDescription = galasDescription;
    }

    public void setGalasId(String galasId) {
        mGalasId = galasId;
    }

    public void setGalasType(long galasType) {
        mGalasType = galasType;
    }

    public void setPosterBackgroundUrl(String posterBackgroundUrl) {
        mPosterBackgroundUrl = posterBackgroundUrl;
    }

    public void setSelectBadge(BadgeInfo selectBadge) {
        mSelectBadge = selectBadge;
    }

    public void setSlogan(String slogan) {
        mSlogan = slogan;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        mStartTimeMillis = startTimeMillis;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

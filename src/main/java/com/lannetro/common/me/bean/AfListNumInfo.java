/*
 * Models a user profile summary as Gson reads it. Each field maps to a snake_case JSON key through
 * @SerializedName, so Java names such as mUserName or lannetro_id differ from their wire names.
 * Gson builds the object through its no-argument constructor, so when a key is absent the
 * counters, ids, URLs, gender and bio keep their field defaults. isBlocked derives its answer from
 * the raw status code, and every other accessor reads or writes one field without checks.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AfListNumInfo implements Serializable {

    /**
     * Public and read by field. It maps to the key user_vstatus_id_edit_type rather than
     * edit_status and has no getter or setter.
     */
    @SerializedName("user_vstatus_id_edit_type")
    public int edit_status;

    @SerializedName("me_page_background")
    private String mePageBackground;

    @SerializedName("receive_duets")
    private int receiveDuets;

    /**
     * Raw account state with no getter or setter. Only isBlocked reads it, and only the value 1
     * counts.
     */
    @SerializedName("status")
    private int status;

    /**
     * Has no initializer, so it stays null when the JSON lacks user_id, unlike id below, which
     * defaults to an empty string.
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * The four counters are public and also have accessors, so they can change either way. Each
     * starts at 0 if its key is missing.
     */
    @SerializedName("videos")
    public int videos = 0;

    @SerializedName("likes")
    public int likes = 0;

    @SerializedName("following")
    public int following = 0;

    @SerializedName("follower")
    public int follower = 0;

    /**
     * Public as well as wrapped by getGalasGroupId and setGalasGroupId. It defaults to an empty
     * string, not null.
     */
    @SerializedName("activity_id")
    public String mGalasGroupId = "";

    @SerializedName("activity_big_url")
    private String mGalasPosterUrl = "";

    @SerializedName("activity_icon_item_id")
    private String mBadgeId = "";

    @SerializedName("activity_icon_small_url")
    private String mBadgeIconUrl = "";

    @SerializedName("activity_icon_item_big_url")
    private String mBadgeBannerUrl = "";

    @SerializedName("name")
    private String mUserName = "";

    @SerializedName("avatar_url")
    private String mAvatarUrl = "";

    @SerializedName("small_avatar_url")
    private String mSmallAvatarUrl = "";

    /**
     * Defaults to 0 when user_type is absent, so a missing type reads the same as a sent 0.
     */
    @SerializedName("user_type")
    private int mUserType = 0;

    /**
     * Defaults to "F", so a profile without a sex key reports F rather than an empty string.
     */
    @SerializedName("sex")
    private String mGender = "F";

    @SerializedName("birthday")
    private String birthday = "";

    @SerializedName("user_bio")
    private String user_bio = "";

    /**
     * Read from user_short_id and returned by getId. No setter exists, so only deserialization or
     * reflection changes it.
     */
    @SerializedName("user_short_id")
    private String id = "";

    /**
     * lannetro_id has no accessor, so callers use the field directly.
     */
    @SerializedName("user_vstatus_id")
    public String lannetro_id = "";

    /**
     * A long, unlike the int counters above, so totals past the int range still fit. It is reached
     * through getReceiveLikes and setReceiveLikes despite its snake_case name.
     */
    @SerializedName("receive_likes")
    private long receive_likes = 0;

    /**
     * Example: status 1 gives true, while 0, 2 or the default 0 from a missing key gives false.
     */
    public boolean isBlocked() {
        return status == 1;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getBadgeBannerUrl() {
        return mBadgeBannerUrl;
    }

    public String getBadgeIconUrl() {
        return mBadgeIconUrl;
    }

    public String getBadgeId() {
        return mBadgeId;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getFollower() {
        return follower;
    }

    public int getFollowing() {
        return following;
    }

    public String getGalasGroupId() {
        return mGalasGroupId;
    }

    public String getGalasPosterUrl() {
        return mGalasPosterUrl;
    }

    public String getGender() {
        return mGender;
    }

    public String getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getMePageBackground() {
        return mePageBackground;
    }

    public int getReceiveDuets() {
        return receiveDuets;
    }

    public long getReceiveLikes() {
        return receive_likes;
    }

    public String getSmallAvatarUrl() {
        return mSmallAvatarUrl;
    }

    /**
     * Returns null, not an empty string, when the JSON had no user_id.
     */
    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getUserType() {
        return mUserType;
    }

    public String getUser_bio() {
        return user_bio;
    }

    public int getVideos() {
        return videos;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setBadgeBannerUrl(String badgeBannerUrl) {
        mBadgeBannerUrl = badgeBannerUrl;
    }

    public void setBadgeIconUrl(String badgeIconUrl) {
        mBadgeIconUrl = badgeIconUrl;
    }

    public void setBadgeId(String badgeId) {
        mBadgeId = badgeId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setGalasGroupId(String galasGroupId) {
        mGalasGroupId = galasGroupId;
    }

    public void setGalasPosterUrl(String galasPosterUrl) {
        mGalasPosterUrl = galasPosterUrl;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMePageBackground(String mePageBackground) {
        this.mePageBackground = mePageBackground;
    }

    public void setReceiveDuets(int receiveDuets) {
        this.receiveDuets = receiveDuets;
    }

    public void setReceiveLikes(long receiveLikes) {
        receive_likes = receiveLikes;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        mSmallAvatarUrl = smallAvatarUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public void setUser_bio(String userBio) {
        user_bio = userBio;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }
}

/*
 * Holds one user's profile, filled by Gson from several JSON shapes through alternate key names
 * and read back through getters that turn empty strings into "". Most setters return whether the
 * value actually changed, and updateInfo combines those results while merging a newer
 * AfListNumInfo into this object. Age and constellation are not read directly: getAge and
 * getConstellation call stringToDate, which derives them from the birthday string each time and
 * stores them in fields. getConstellationIcon only reads the field that stringToDate fills, so its
 * value depends on one of those getters having run first.
 */
package com.lannetro.common.me.bean;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.app.res.R;
import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.log.Logger2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@Keep
public class AfUserInfo implements Serializable {
    @SerializedName("user_vstatus_id_edit_type")
    private int edit_status;
    /**
     * With alternate names, Gson fills the field from whichever listed key appears when reading.
     * If several appear, the last one read wins. Writing always uses the value name.
     */
    @SerializedName(alternate = "follow_user_short_id", value = "user_short_id")
    public String id;
    @SerializedName(alternate = {"user_id", "follow_user_id", "userId"}, value = "userid")
    public String userid;
    @SerializedName(alternate = {"lannetroId", "follow_user_vstatus_id"}, value = "user_vstatus_id")
    public String lannetro_id;
    @SerializedName(alternate = "follow_user_name", value = "name")
    public String name;
    @SerializedName(alternate = "gender", value = "sex")
    public String sex;
    @SerializedName(alternate = "has", value = "have_registed")
    public boolean have_registed;
    @SerializedName(alternate = "following", value = "followingNum")
    private int followingNum;
    @SerializedName(alternate = "follower", value = "followerNum")
    private int followerNum;
    @SerializedName("token")
    public String token;
    @SerializedName("phone")
    public String phone;
    @SerializedName("pcc")
    public String pcc;
    @SerializedName("email")
    public String email;
    /**
     * Five key spellings feed this one field. getAvatarUrl, getBackgroundImageUrl and the fallback
     * in getSmallAvatarUrl all read it.
     */
    @SerializedName(alternate = {"avatar", "follow_avatar_url","head_img_path","avatarUrl"}, value = "avatar_url")
    private String head_img_path;
    @SerializedName(alternate = "publish", value = "publishedPassedNum")
    private int publishedPassedNum;
    /**
     * Starts as "" so the badge comparisons in isBadgeSelected and setBadgeIconUrl have a non-null
     * value when the JSON omits the key.
     */
    @SerializedName(alternate = {"activity_icon_item_url", "invest_icon_url"}, value = "activity_icon_url")
    public String invest_icon_url = "";
    @SerializedName(alternate = {"activity_icon_item_id", "invest_icon_id"}, value = "activity_icon_id")
    public String invest_icon_id = "";

    public String mBadgeBannerUrl = "";

    public String mGalasPosterUrl = "";

    @SerializedName("user_bio")
    private String user_bio = "";
    @SerializedName("birthday")
    private String birthday = "";
    @SerializedName("age")
    public String age;
    /**
     * Filled by stringToDate from birthday, not from any annotated JSON key.
     */
    private String constellation;
    private int constellationIcon;

    @SerializedName("recommendType")
    private int recommendType;


    @SerializedName("mePageBackground")
    private String mePageBackground;


    @SerializedName("small_avatar_url")
    private String small_avatar_url = "";

    /*******
     * follow_flag
     * 1 : follow
     * 0 : not follow
     ********/
    public final static int STAT_UNKNOWN = -1;
    /**
     * follow_flag starts at STAT_UNKNOWN (-1), which pendingFollowStatus reports, until the server
     * or a setter gives 1 or 0.
     */
    public final static int STAT_FOLLOWED = 1;
    public final static int STAT_NOFOLLOW = 0;
    @SerializedName("follow_flag")
    public int follow_flag = STAT_UNKNOWN;

    /*******
     * user_type
     * 0: user
     * 1: VIP user
     ********/
    public final static int USER_NORMAL = 0;
    public final static int USER_VIP = 1;
    @SerializedName(alternate = {"user_type", "follow_user_type"}, value = "userType")
    public int userType = USER_NORMAL;

    public final static int RCM_FACEBOOK = 1;
    public final static int RCM_OPERATOR = 2;
    public final static int RCM_ME_FOLLOW = 3;
    public final static int RCM_OTHER_FOLLOW = 4;

    //关注时间
    @SerializedName("follow_time")
    public long follow_time;

    /**********
     * Indicate a user's status.
     * NORMAL : 0
     * BLOKCED: 1
     ************/
    @SerializedName("status")
    private int status;

    /**
     * Kept apart from follow_flag: isFollow and the follow setters neither read nor change this
     * flag.
     */
    @SerializedName("followed")
    public boolean followed = false;


    public static final String MALE = "M";
    public static final String FEMALE = "F";

    /**
     * Returns null for null or empty input without calling the parser. Otherwise it returns
     * whatever JsonUtils.fromJson yields, cast to AfUserInfo.
     */
    public static AfUserInfo parseFromJson(String json) {
        if (json == null || TextUtils.isEmpty(json)) return null;
        AfUserInfo userInfo = null;
        userInfo = (AfUserInfo) JsonUtils.fromJson(json, AfUserInfo.class);
        return userInfo;
    }

    /**
     * Same effect as setFollowStatus(false): follow_flag becomes STAT_NOFOLLOW.
     */
    public void cancelFollow() {
        follow_flag = 0;
    }

    /**
     * An empty birthday gives "" even if the JSON carried an "age" value. Otherwise age is
     * recomputed from today's date, and a parse failure leaves the previous age in place.
     */
    public String getAge() {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        stringToDate();
        return age;
    }

    public String getAvatarUrl() {
        if (TextUtils.isEmpty(head_img_path)) {
            return "";
        }
        return head_img_path;
    }

    /**
     * Unlike getAvatarUrl, this returns head_img_path as is, so it can be null.
     */
    public String getBackgroundImageUrl() {
        return head_img_path;
    }

    public String getBadgeIconUrl() {
        return invest_icon_url;
    }

    public String getBadgeImageUrl() {
        return mBadgeBannerUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * stringToDate runs first, so the result follows the current birthday. It returns "" when no
     * sign could be derived.
     */
    public String getConstellation() {
        stringToDate();
        if (TextUtils.isEmpty(constellation)) {
            return "";
        }
        return constellation;
    }

    /**
     * Returns 0 until stringToDate has set a drawable id.
     */
    public int getConstellationIcon() {
        return constellationIcon;
    }


    public int getEdit_status() {
        return edit_status;
    }

    public int getFollowerNumber() {
        return followerNum;
    }

    public int getFollowingNumber() {
        return followingNum;
    }

    public String getGender() {
        return sex;
    }

    public String getId() {
        if (TextUtils.isEmpty(id)) return "";
        return id;
    }

    public String getMePageBackground() {
        return mePageBackground;
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) return "";
        return name;
    }

    public int getPublishedVideoNumber() {
        return publishedPassedNum;
    }

    public int getRecommendType() {
        return recommendType;
    }

    /**
     * Falls back to the full avatar, so it returns "" only when both URLs are empty.
     */
    public String getSmallAvatarUrl() {
        if (TextUtils.isEmpty(small_avatar_url)){
            return getAvatarUrl();
        }
        return small_avatar_url;
    }


    public String getUserId() {
        if (TextUtils.isEmpty(userid)) return "";
        return userid;
    }

    public String getUser_bio() {
        if (TextUtils.isEmpty(user_bio)) return "";
        return user_bio;
    }

    public String getLannetroId() {
        if (TextUtils.isEmpty(lannetro_id)) return "";
        return lannetro_id;
    }

    /**
     * A null badge or a badge with an empty id never matches, even when invest_icon_id is also "".
     */
    public boolean isBadgeSelected(BadgeInfo badge) {
        if (badge != null && !TextUtils.isEmpty(badge.getId())) {
            return TextUtils.equals(badge.getId(), invest_icon_id);
        }
        return false;
    }

    /**
     * Blocked means status == 1; any other value counts as not blocked.
     */
    public boolean isBlocked() {
        return status == 1;
    }

    public boolean isFemale() {
        return FEMALE.equals(sex);
    }

    public boolean isFollow() {
        return (follow_flag == 1);
    }

    public boolean isMale() {
        return MALE.equals(sex);
    }
    public boolean isNotFollowed() {
        return (follow_flag == 0);
    }

    public boolean isVIP() {
        return userType == 1;
    }

    public boolean pendingFollowStatus() {
        return follow_flag == -1;
    }

    /**
     * Returns true even when url equals the current value, so updateInfo reports a change whenever
     * it completes.
     */
    public boolean setAvatarUrl(String url) {
        head_img_path = url;
        return true;
    }

    /**
     * TextUtils.equals accepts nulls, so null to null counts as unchanged, and null to "" counts
     * as a change.
     */
    public boolean setBadgeBannerUrl(String url) {
        if (TextUtils.equals(url, mBadgeBannerUrl)) return false;
        mBadgeBannerUrl = url;
        return true;
    }
    public boolean setBadgeIconUrl(String url) {
        if (TextUtils.equals(url, invest_icon_url)) {
            return false;
        }
        invest_icon_url = url;
        return true;
    }

    public boolean setBadgeId(String id) {
        if (TextUtils.equals(id, invest_icon_id)) {
            return false;
        }
        invest_icon_id = id;
        return true;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEdit_status(int edit_status) {
        this.edit_status = edit_status;
    }

    public void setFollowStatus(boolean followed) {
        follow_flag = (followed ? 1 : 0);
    }

    public void setFollowed() {
        follow_flag = 1;
    }

    /**
     * The int setters follow the same pattern: false when the value is equal, true after storing a
     * new one.
     */
    public boolean setFollowerNum(int followers) {
        if (followerNum == followers) {
            return false;
        }
        followerNum = followers;
        return true;
    }

    public boolean setFollowingNum(int following){
        if (followingNum == following) {
            return false;
        }
        followingNum = following;
        return true;
    }

    public boolean setGalasPosterUrl(String url) {
        if (TextUtils.equals(url, mGalasPosterUrl)) return false;
        mGalasPosterUrl = url;
        return true;
    }

    public boolean setGender(String gender) {
        if (TextUtils.equals(sex, gender)) {
            return false;
        }
        sex = gender;
        return true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean setMePageBackground(String mePageBackgroundUrl) {
        if (TextUtils.equals(mePageBackground, mePageBackgroundUrl)) {
            return false;
        }
        mePageBackground = mePageBackgroundUrl;
        return true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean setPublishedPassedNum(int published) {
        if (publishedPassedNum == published) {
            return false;
        }
        publishedPassedNum = published;
        return true;
    }

    public boolean setRecommendType(int type) {
        if (recommendType == type) {
            return false;
        }
        recommendType = type;
        return true;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean setSmallAvatarUrl(String url) {
        if (TextUtils.equals(small_avatar_url, url)){
            return false;
        }
        small_avatar_url = url;
        return true;
    }

    public boolean setUserType(int user_type) {
        if (userType == user_type)
            return false;
        userType = user_type;
        return true;
    }

    public void setUser_bio(String user_bio) {
        this.user_bio = user_bio;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Serializes every field through JsonUtils, including token, phone and email.
     */
    public String toJsonString() {
        String jsonString = JsonUtils.toJson(this);
        // the serialized form holds the token, phone and e-mail, so it is not logged
        Logger2.log("userinfo","----------------");
        return jsonString;
    }

    public void updateFollowFlag(boolean followed) {
        follow_flag = (followed ? 1 : 0);
    }


    /**
     * userInfo must not be null, because the warn log dereferences it first. The |= operator does
     * not short-circuit, so all twelve change-tracked setters run even after one reports a change.
     */
    public boolean updateInfo(AfListNumInfo userInfo) {
        Log.w("AfUserInfo", " poster="+userInfo.getGalasPosterUrl()+", banner="+userInfo.getBadgeBannerUrl()+", icon="+userInfo.getBadgeIconUrl()+", id="+userInfo.getBadgeId());
        boolean changed = setGalasPosterUrl(userInfo.getGalasPosterUrl());
        changed |=setBadgeBannerUrl(userInfo.getBadgeBannerUrl());
        changed |= setBadgeIconUrl(userInfo.getBadgeIconUrl());
        changed |= setBadgeId(userInfo.getBadgeId());
        changed |= setUserType(userInfo.getUserType());
        changed |= setAvatarUrl(userInfo.getAvatarUrl());
        changed |= setGender(userInfo.getGender());
        changed |= setFollowingNum(userInfo.getFollowing());
        changed |= setFollowerNum(userInfo.getFollower());
        changed |= setPublishedPassedNum(userInfo.getVideos());
        changed |= setSmallAvatarUrl(userInfo.getSmallAvatarUrl());
        changed |= setMePageBackground(userInfo.getMePageBackground());
        // These four overwrite the current values even with null or empty input, and they do not
        // affect the returned flag.
        setUserid(userInfo.getUserId());
        setBirthday(userInfo.getBirthday());
        setUser_bio(userInfo.getUser_bio());
        setName(userInfo.getUserName());
        // id and lannetro_id are kept when the incoming value is empty.
        if (!TextUtils.isEmpty(userInfo.getId()))
            setId(userInfo.getId());
        if (!TextUtils.isEmpty(userInfo.lannetro_id))
            lannetro_id = userInfo.lannetro_id;
        // Copies the other object's edit_status field directly. The copy does not count toward the
        // returned flag.
        setEdit_status(userInfo.edit_status);
        return changed;
    }

    /**
     * The three tables share index order: days[i] is the first day, within month index i (0 =
     * January), of the sign at constellations[i] and constellationIcons[i]. A day before days[i]
     * belongs to the sign at index i - 1.
     */
    private static final int[] days = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] constellationIcons = {R.drawable.ic_aquarius,
            R.drawable.ic_pisces, R.drawable.ic_aries, R.drawable.ic_taurus,
            R.drawable.ic_gemini, R.drawable.ic_cancer, R.drawable.ic_leo,
            R.drawable.ic_virgo, R.drawable.ic_libra, R.drawable.ic_scorpio,
            R.drawable.ic_sagittarius, R.drawable.ic_capricorn};
    private static final String[] constellations = {"Aqu", "Pis", "Ari",
            "Tau", "Gem", "Can", "Leo", "Vir", "Lib", "Sco", "Sag",
            "Cap"};

    /**
     * Parses birthday with the pattern yyyy-MM-dd and writes age, constellation and
     * constellationIcon together. Any exception is printed and leaves all three unchanged.
     */
    private void stringToDate() {
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        // A new formatter is built on each call. By default it is lenient, so an out-of-range
        // month or day rolls over into a later date rather than failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(birthday);
            // Today's year, month and day are read before the same Calendar is reused for the
            // birth date.
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH);
            int curDay = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(d);
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH);
            int dr = cal.get(Calendar.DAY_OF_MONTH);
            // Starts from the year difference and subtracts one if this year's birthday has not
            // arrived. For example, with a 30-year gap, birth at month 5 day 10 and today at month
            // 5 day 9, curMonth equals m and 9 < 10, so age becomes 29.
            int age = curYear - y;
            // Calendar.MONTH is zero-based on both sides, so the comparison lines up. An earlier
            // current month always subtracts one.
            if (curMonth <= m) {
                if (curMonth == m) {
                    if (curDay < dr) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            // Overwrites any age value that came from the JSON.
            this.age = "" + age;
            // before the sign's first day the previous sign applies
            int month = m;
            // Example: month index 0, day 10: 10 < days[0] = 20, so month wraps to index 11,
            // giving "Cap" and ic_capricorn. Month index 2, day 25 is not below 21, so it stays at
            // index 2 ("Ari").
            if (dr < days[m]) {
                month = (m > 0) ? (m - 1) : (constellations.length - 1);
            }
            this.constellation = constellations[month];
            this.constellationIcon = constellationIcons[month];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

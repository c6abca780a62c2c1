/*
 * Describes one chartlet entry read from JSON. Most mapped fields accept several key spellings.
 * Fields from path down to progress have no @SerializedName and hold local state such as file
 * paths, md5, a download code and progress. The int constants give named codes 0 to 4.
 * isAndroidSupported tests platform_type, and toString renders the whole object as JSON through
 * JsonUtils.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

@Keep
public class AfPasterInfo implements Serializable {

    public static final int DOWNLOAD_FAILED = 0;
    public static final int DOWNLOAD_GOING = 1;
    public static final int DOWNLOAD_SUCCESS = 2;
    public static final int DOWNLOAD_CANCEL = 3;
    /**
     * Continues the same numbering at 4, so it never equals any of the four DOWNLOAD_ codes.
     */
    public static final int MUSIC_FILTER = 4;

    @SerializedName("androidScopeMemory")
    public String androidScopeMemory;

    @SerializedName(value = "chartletDesc", alternate = {"chartlet_desc"})
    public String chartletDesc = "";

    @SerializedName(value = "chartlet_entry_url", alternate = {"chartletEntryUrl"})
    public String chartletEntryUrl;

    @SerializedName(value = "chartlet_id", alternate = {"chartletId"})
    public String chartletId;

    @SerializedName(value = "chartlet_join_num", alternate = {"chartletJoinNum"})
    public long chartletJoinNum;

    @SerializedName(value = "chartlet_rec_url", alternate = {"chartletRecUrl"})
    public String chartletRecUrl;

    @SerializedName(value = "chartlet_source", alternate = {"chartletSource"})
    public int chartletSource;

    @SerializedName(value = "createTime", alternate = {"create_time"})
    public long createTime;

    @SerializedName(value = "desc_image", alternate = {"descImage"})
    public String desc_image;

    @SerializedName(value = "faceDetectNoticeType", alternate = {"face_detect_notice_type"})
    public int faceDetectNoticeType;

    /**
     * Accepts autoId, id or auto_id as its key. If an object holds more than one of them, Gson
     * keeps the last one it reads.
     */
    @SerializedName(value = "autoId", alternate = {"id", "auto_id"})
    public int id;

    @SerializedName(value = "is_beauty", alternate = {"isBeauty"})
    public int is_beauty;

    @SerializedName(value = "min_android_version", alternate = {"minAndroidVersion"})
    public String min_android_version;

    @SerializedName(value = "musicId", alternate = {"music_id"})
    public String musicId;

    @SerializedName("minAndroidDisplayVersion")
    public String minAndroidDisplayVersion;

    @SerializedName(value = "title", alternate = {"name"})
    public String name;

    @SerializedName(value = "activityTitle")
    public String activityTitle;

    @SerializedName(value = "activityId")
    public String activityId;

    /**
     * A String read from platformType, kept apart from the int platform_type below, which has no
     * mapped key. Nothing here converts one into the other.
     */
    @SerializedName(value = "platformType")
    public String platformType;

    /**
     * 1-android，2-all
     */
    public int platform_type = 1;

    /**
     * The Java names url and icon are also among their accepted keys, alongside two longer
     * spellings each.
     */
    @SerializedName(value = "chartletIconUrl", alternate = {"chartlet_icon_url", "url"})
    public String url;

    @SerializedName(value = "chartletUrl", alternate = {"icon", "chartlet_url"})
    public String icon;




    public String path;
    public String configpath;
    public String musicPath;

    public int download;
    public String md5;

    public int type;

    public int position;

    public boolean isLocalRes;

    public int progress;

    /**
     * transient, so Java serialization skips it and it comes back false after deserializing. Gson
     * also leaves transient fields out by default.
     */
    public transient boolean isPasterUse = false;

    public boolean isAndroidSupported(){
        // Example: platform_type 1 or 2 gives true, and 0 or 3 gives false. Since it starts at 1,
        // an object never given another value counts as supported.
        return platform_type == 1 || platform_type == 2;
    }


    @Override
    public String toString() {
        // Builds a new JSON string on every call, so logging this object serializes all of its
        // mapped fields each time.
        return JsonUtils.toJson(this);
    }
}

/*
 * Describes one MV entry read by Gson together with local state such as download progress,
 * resolved paths and exposure times. None of its fields carry SerializedName, so their names
 * double as the JSON keys. parseFromJson and toJson round-trip it through JsonUtils, and
 * AfVideoInfo reads its id through getMv_id.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;

@Keep
public class MvDetailInfo implements Serializable {

    /**
     * Exposed through isPushMv and setPushMv. Gson reads it under the key isPushMv.
     */
    private boolean isPushMv;
    private String title;
    private String video_url;
    private String mv_id;
    private String material_url;
    private String music_id;
    private long created_time;
    private String picture_url;
    private int type;
    private int max_picture_num;
    private int min_picture_num;
    private int platform;
    /**
     * The public fields from here on have no accessors and are read and written directly.
     */
    public String outVideoPath;
    public long exposureStartTime;
    public long exposureEndTime;
    /**
     * Boxed, with a 0 default, so it is non-null after construction. A JSON null under
     * downloadTime can still set it to null.
     */
    public Long downloadTime = 0L;
    public int downProgress;

    /**
     * Kept as strings, so any version comparison is left to the caller.
     */
    private String min_android_version;
    private String min_ios_version;

    public boolean needDownload;
    public String defaultImageUrl;
    public long bitmapShowTime;

    private String resPath;
    private String md5;
    /**
     * Set through setOnlyMvId and read through hasOnlyMvId, not under its own name.
     */
    private boolean isMvIdOnly;
    public String uiZipUrl;
    public String uiZipMd5;
    public String uiZipLocalPath;

    public String tip_type;
    public String android_image_url;
    public long position;

    public String music_title; //音乐标题
    public String music_picture_url;   // 音乐封面

    public int is_apply_upload;
    public long upload_ranking;
    public String logExposureStamp;

    /**
     * getBindHashTagId and getBindHashTagTitle return these two as the bound hashtag id and title.
     */
    public String activity_id;
    public String activity_title;

    public String getBindHashTagId() {
        return activity_id;
    }

    public String getBindHashTagTitle() {
        return activity_title;
    }

    /**
     * Returns whatever JsonUtils parses, or null when that is null; both branches pass the same
     * value through. Unlike AfVideoInfo, no dummy is substituted.
     */
    public static MvDetailInfo parseFromJson(String jsonString) {
        MvDetailInfo vid = (MvDetailInfo) JsonUtils.fromJson(jsonString, MvDetailInfo.class);
        if (vid != null){
            return vid;
        } else {
            return null;
        }
    }

    public String getMin_android_version() {
        return min_android_version;
    }

    public void setMin_android_version(String min_android_version) {
        this.min_android_version = min_android_version;
    }

    public String getMin_ios_version() {
        return min_ios_version;
    }

    public void setMin_ios_version(String min_ios_version) {
        this.min_ios_version = min_ios_version;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getMv_id() {
        return mv_id;
    }

    public void setMv_id(String mv_id) {
        this.mv_id = mv_id;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public void setMaterial_url(String material_url) {
        this.material_url = material_url;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMax_picture_num() {
        return max_picture_num;
    }

    public void setMax_picture_num(int max_picture_num) {
        this.max_picture_num = max_picture_num;
    }

    public int getMin_picture_num() {
        return min_picture_num;
    }

    public void setMin_picture_num(int min_picture_num) {
        this.min_picture_num = min_picture_num;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public boolean isPushMv() {
        return isPushMv;
    }

    public void setPushMv(boolean pushMv) {
        isPushMv = pushMv;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getResPath() {
        return this.resPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setOnlyMvId(boolean isMvIdOnly) {
        this.isMvIdOnly = isMvIdOnly;
    }

    public boolean hasOnlyMvId() {
        return isMvIdOnly;
    }
}

/*
 * Carries one MV template record as Gson reads it from JSON, and the local file paths later
 * attached to it, and converts it into the MvDetailInfo shape used in common code. Each annotated
 * field maps one snake_case JSON key to a camelCase field. The two local-path fields have no
 * annotation, so Gson matches them only under their own field names; they are set through their
 * setters before toMvDetail is called. The class is Serializable, so whole instances can be passed
 * where Java serialization is used.
 */
package com.lannetro.create.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.MvDetailInfo;

import java.io.Serializable;

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, which Gson's
 * reflection-based mapping by field name depends on.
 */
@Keep
public final class MvModel implements Serializable {

    /**
     * Without SerializedName Gson would look for the key "mvId"; with it, only "mv_id" fills this
     * field.
     */
    @SerializedName("mv_id")
    private String mvId;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
    @SerializedName("cover_picture_url")
    private String coverPictureUrl;
    @SerializedName("cover_animation_picture_url")
    private String coverAnimationPictureUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("material_url")
    private String materialUrl;
    @SerializedName("material_md5")
    private String materialMd5;
    /**
     * Read as a long; no unit conversion is applied here, and toMvDetail copies the raw value
     * unchanged.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("tip_type")
    private String tipType;
    @SerializedName("min_android_version")
    private String minAndroidVersion;
    @SerializedName("hashtag_id")
    private String hashtagId;
    @SerializedName("hashtag_title")
    private String hashtagTitle;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("ui_zip_url")
    private String uiZipUrl;
    @SerializedName("ui_zip_md5")
    private String uiZipMd5;
    @SerializedName("sort")
    private int sort;
    @SerializedName("log_exposure_stamp")
    private String logExposureStamp;
    @SerializedName("mv_status")
    private int mvStatus;

    /**
     * No SerializedName, so this is filled from JSON only under the key "uiZipLocalPath";
     * otherwise it stays null until setUiZipLocalPath is called.
     */
    private String uiZipLocalPath;
    private String resourceLocalPath;


    public final String getMvId() {
        return mvId;
    }

    public final void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public final void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public final String getCoverAnimationPictureUrl() {
        return coverAnimationPictureUrl;
    }

    public final void setCoverAnimationPictureUrl(String coverAnimationPictureUrl) {
        this.coverAnimationPictureUrl = coverAnimationPictureUrl;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final String getMaterialUrl() {
        return materialUrl;
    }

    public final void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public final String getMaterialMd5() {
        return materialMd5;
    }

    public final void setMaterialMd5(String materialMd5) {
        this.materialMd5 = materialMd5;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getTipType() {
        return tipType;
    }

    public final void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public final String getMinAndroidVersion() {
        return minAndroidVersion;
    }

    public final void setMinAndroidVersion(String minAndroidVersion) {
        this.minAndroidVersion = minAndroidVersion;
    }

    public final String getHashtagId() {
        return hashtagId;
    }

    public final void setHashtagId(String hashtagId) {
        this.hashtagId = hashtagId;
    }

    public final String getHashtagTitle() {
        return hashtagTitle;
    }

    public final void setHashtagTitle(String hashtagTitle) {
        this.hashtagTitle = hashtagTitle;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final String getUiZipUrl() {
        return uiZipUrl;
    }

    public final void setUiZipUrl(String uiZipUrl) {
        this.uiZipUrl = uiZipUrl;
    }

    public final String getUiZipMd5() {
        return uiZipMd5;
    }

    public final void setUiZipMd5(String uiZipMd5) {
        this.uiZipMd5 = uiZipMd5;
    }

    public final int getSort() {
        return sort;
    }

    public final void setSort(int sort) {
        this.sort = sort;
    }

    public final String getLogExposureStamp() {
        return logExposureStamp;
    }

    public final void setLogExposureStamp(String logExposureStamp) {
        this.logExposureStamp = logExposureStamp;
    }

    public final int getMvStatus() {
        return mvStatus;
    }

    public final void setMvStatus(int mvStatus) {
        this.mvStatus = mvStatus;
    }

    public final String getUiZipLocalPath() {
        return uiZipLocalPath;
    }

    public final void setUiZipLocalPath(String uiZipLocalPath) {
        this.uiZipLocalPath = uiZipLocalPath;
    }

    public final String getResourceLocalPath() {
        return resourceLocalPath;
    }

    public final void setResourceLocalPath(String resourceLocalPath) {
        this.resourceLocalPath = resourceLocalPath;
    }

    /**
     * Builds a new MvDetailInfo on each call and fills it field by field, so later changes to this
     * model do not flow into a detail object that was already returned. coverAnimationPictureUrl,
     * typeName and mvStatus are not carried over.
     */
    public final MvDetailInfo toMvDetail() {
        MvDetailInfo mvDetailInfo = new MvDetailInfo();
        mvDetailInfo.setMv_id(mvId);
        mvDetailInfo.setTitle(title);
        mvDetailInfo.setType(type);
        // Several fields are renamed in the detail type: coverPictureUrl becomes picture_url, and
        // materialMd5 becomes md5 on the next lines.
        mvDetailInfo.setPicture_url(coverPictureUrl);
        mvDetailInfo.setVideo_url(videoUrl);
        mvDetailInfo.setMaterial_url(materialUrl);
        mvDetailInfo.setMd5(materialMd5);
        mvDetailInfo.setMin_android_version(minAndroidVersion);
        // Both create and update times are copied unchanged; updateTime goes to upload_ranking a
        // few lines down.
        mvDetailInfo.setCreated_time(createTime);
        // These fields are assigned directly, because the detail type is written to through public
        // fields here rather than through setters.
        mvDetailInfo.tip_type = tipType;
        // sort becomes position; for example, sort 3 gives position 3.
        mvDetailInfo.position = sort;
        // The hashtag id and title are copied into the activity fields of the detail.
        mvDetailInfo.activity_id = hashtagId;
        mvDetailInfo.activity_title = hashtagTitle;
        mvDetailInfo.upload_ranking = updateTime;
        mvDetailInfo.uiZipUrl = uiZipUrl;
        mvDetailInfo.uiZipMd5 = uiZipMd5;
        // The local paths are copied too, so call setUiZipLocalPath and setResourceLocalPath
        // before this method if the detail needs them; otherwise they pass through as null.
        mvDetailInfo.uiZipLocalPath = uiZipLocalPath;
        mvDetailInfo.setResPath(resourceLocalPath);
        mvDetailInfo.logExposureStamp = logExposureStamp;
        return mvDetailInfo;
    }
}

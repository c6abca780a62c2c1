/*
 * Holds one profile post as a Serializable bean. Its getters and setters read and write fields
 * inherited from AfVideoInfo, since this class declares none of its own. Two nested Serializable
 * types, VideoDetail and PicItem, carry the video and picture parts. They map snake_case JSON keys
 * to their fields through Gson @SerializedName, so a Gson parse fills them by key. @Keep stops
 * code shrinking from removing or renaming the class. Several accessor names differ from the
 * inherited field they touch, so check the field name before renaming either side.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public final class ProfileInfo extends AfVideoInfo implements java.io.Serializable {

    public final long getComments() {
        return this.comments;
    }

    public final String getCountry() {
        return this.country;
    }

    public final int getCoverPicHeight() {
        return this.coverHeight;
    }

    public final String getCoverPicUrl() {
        return this.coverPicUrl;
    }

    public final int getCoverPicWidth() {
        return this.coverWidth;
    }

    /**
     * Reads uploadtime, not a field named createTime; setCreateTime writes the same field.
     */
    public final long getCreateTime() {
        return this.uploadtime;
    }

    public final String getCreationTitle() {
        return this.creationTitle;
    }

    public final int getCreationType() {
        return this.creationType;
    }

    public final long getDownloads() {
        return this.downloads;
    }

    /**
     * Maps to likecount; the shares and views accessors below likewise map to sharecount and
     * viewcount, and getUser reads mUserinfo.
     */
    public final long getLikes() {
        return this.likecount;
    }

    /**
     * No setter for this flag or for the user is declared in this class.
     */
    public final boolean getOnlySelfVisible() {
        return this.onlySelfVisible;
    }

    /**
     * Returns the stored list itself, with no copy made here, so a caller that changes it changes
     * this object.
     */
    public final List<PicItem> getPicList() {
        return this.picList;
    }

    public final long getShares() {
        return this.sharecount;
    }

    public final AfUserInfo getUser() {
        return this.mUserinfo;
    }

    public final VideoDetail getVideo() {
        return this.video;
    }

    public final long getViews() {
        return this.viewcount;
    }

    public final void setComments(long comments) {
        this.comments = comments;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCoverPicHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public final void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public final void setCoverPicWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public final void setCreateTime(long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public final void setCreationTitle(String creationTitle) {
        this.creationTitle = creationTitle;
    }

    public final void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public final void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public final void setLikes(long likecount) {
        this.likecount = likecount;
    }

    public final void setPicList(List<PicItem> list) {
        this.picList = list;
    }

    public final void setShares(long sharecount) {
        this.sharecount = sharecount;
    }

    public final void setVideo(VideoDetail videoDetail) {
        this.video = videoDetail;
    }

    public final void setViews(long viewcount) {
        this.viewcount = viewcount;
    }

    /**
     * 视频信息
     */
    public static final class VideoDetail implements Serializable {
        /**
         * The annotation values are the JSON keys Gson reads and writes, so JSON "video_url" fills
         * videoUrl and "duration" fills duration.
         */
        @SerializedName(value = "default_definition_type")
        private int defaultDefinitionType;
        @SerializedName(value = "duration")
        private long duration;
        /**
         * The wildcard element type lets the setter store a list of any VideoUrlList subtype.
         */
        @SerializedName(value = "video_definition_list")
        private List<? extends VideoUrlList> videoDefinitionList;
        @SerializedName(value = "video_height")
        private int videoHeight;
        @SerializedName(value = "video_url")
        private String videoUrl;
        @SerializedName(value = "video_width")
        private int videoWidth;

        public final int getDefaultDefinitionType() {
            return this.defaultDefinitionType;
        }

        public final long getDuration() {
            return this.duration;
        }

        /**
         * Unchecked cast from the wildcard list; the same list object is returned, so its elements
         * are neither copied nor type-checked.
         */
        public final List<VideoUrlList> getVideoDefinitionList() {
            return (List<VideoUrlList>) this.videoDefinitionList;
        }

        public final String getVideoUrl() {
            return this.videoUrl;
        }

        public final void setDuration(long duration) {
            this.duration = duration;
        }

        public final void setVideoDefinitionList(List<? extends VideoUrlList> list) {
            this.videoDefinitionList = list;
        }

        public final void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    /**
     * One picture in the post's picture list, with its URL and a list of VideoUrlList entries.
     */
    public static final class PicItem implements Serializable {
        @SerializedName(value = "default_definition_type")
        private int defaultDefinitionType;
        @SerializedName(value = "pic_url")
        private String picUrl;
        @SerializedName(value = "pic_definition_list")
        private List<? extends VideoUrlList> picDefinitionList;
        private boolean selected;

        public final boolean isSelected() {
            return this.selected;
        }

        /**
         * Same unchecked wildcard cast as VideoDetail.getVideoDefinitionList; it returns the
         * stored list, or null if none was set or parsed.
         */
        public final List<VideoUrlList> getPicDefinitionList() {
            List<? extends VideoUrlList> list = this.picDefinitionList;
            return (List<VideoUrlList>) list;
        }

        public final String getPicUrl() {
            return this.picUrl;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        public final void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}

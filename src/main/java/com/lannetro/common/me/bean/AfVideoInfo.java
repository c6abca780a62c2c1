/*
 * Holds one video entry read by Gson, with its counters, author, cover, recommendation and logging
 * fields, plus helpers that reach playback data through the nested video detail. Most playback
 * getters and setters delegate to video and return 0 or null, or do nothing, when it is null. The
 * is_draft field is shared by several markers: draft, dummy, show-net-data and meta-data entries
 * each write their own value into it, so setting one replaces the others. equals and hashCode use
 * the creation id alone. Share URLs combine static settings in DialogStyles with the creation id
 * and the author id.
 */
package com.lannetro.common.me.bean;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.talriza.chat.base.beans.RecommendInfo;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@Keep
public class AfVideoInfo implements Serializable {
    /**
     * Each SerializedName here writes the value key and also accepts the alternate keys when
     * reading, so payloads of different shapes fill the same field.
     */
    @SerializedName(value = "likes", alternate = {"likecount"})
    public long likecount = 0;
    @SerializedName(value = "views", alternate = {"viewcount"})
    public long viewcount = 0;
    @SerializedName(value = "shares", alternate = {"sharecount"})
    public long sharecount = 0;
    /**
     * Package-private; it is read and written through getCreationId and setCreationId, and it is
     * the only input to equals and hashCode.
     */
    @SerializedName(value = "creation_id", alternate = {"vid", "video_id"})
    String creationId;
    public String logSourceUrl;
    public String logSourceApp;
    public String logSourceMsgId;
    @SerializedName(value = "title", alternate = {"creation_title", "tips"})
    public String creationTitle;
    @SerializedName("creation_type")
    public int creationType;
    public String commonWaterUrl;
    public String insWaterUrl;
    public List<String> mWaterPicList;
    int creationSource = 0;
    @SerializedName(value = "picture_url", alternate = {"cover_pic_url", "img_url"})
    public String coverPicUrl;
    @SerializedName("popular_picture_url")
    public String popular_picture_url;
    /**
     * width and heigh stay private because getWidth and getHeigh substitute the cover size when
     * they are 0.
     */
    @SerializedName(value = "video_width", alternate = {"width"})
    private int width;
    @SerializedName(value = "video_height", alternate = {"heigh"})
    private int heigh;
    @SerializedName(value = "cover_pic_width")
    public int coverWidth;
    @SerializedName(value = "cover_pic_height")
    public int coverHeight;
    @SerializedName(value = "mv_detail")
    public MvDetailInfo mv_detail;
    @SerializedName(value = "creation_status")
    private int creationStatus = 0;
    @SerializedName(value = "video_status")
    public int video_status = 0;
    /**
     * Defaults to -1. isLikeEnable treats -1 and 0 alike, and setLike moves it to 1.
     */
    @SerializedName(value = "like_flag")
    public int like_flag = -1;
    /**
     * Holds 1 for drafts, or one of the marker values written by setAsDummyData, setAsShowNetData
     * and setAsMetaData.
     */
    @SerializedName(value = "is_draft")
    private int is_draft = 0;
    @SerializedName(value = "comment_count", alternate = {"comments"})
    public long comments = 0;
    @SerializedName(value = "activity_list", alternate = {"hashtag_list", "hashTags"})
    public List<HashTagInfo> hashTags;
    @SerializedName(value = "activity_id", alternate = {"invest_id"})
    public String invest_id;
    @SerializedName(value = "activity_title", alternate = {"invest_title"})
    public String invest_title;
    @SerializedName(value = "rec_id", alternate = {"recommendId"})
    public String recommendId = null;
    @SerializedName(value = "alg", alternate = {"recommendAlgorithm"})
    public String recommendAlgorithm = null;
    @SerializedName(value = "country")
    public String country = null;
    @SerializedName(value = "downloads")
    public long downloads;
    @SerializedName(value = "log_tab_id")
    public int logTabId = -1;
    @SerializedName(value = "only_self_visible")
    public boolean onlySelfVisible = false;
    @SerializedName(value = "video")
    public ProfileInfo.VideoDetail video = null;
    @SerializedName(value = "pic_list")
    public List<ProfileInfo.PicItem> picList = null;
    /**
     * isLiked ORs this with like_flag, and cancelLike clears both.
     */
    public boolean isLike = false;
    @SerializedName(value = "userinfo", alternate = {"user", "mUserinfo"})
    public AfUserInfo mUserinfo = new AfUserInfo();
    @SerializedName(value = "rec")
    public RecommendInfo rec;
    @SerializedName(value = "log_exposure_stamp")
    public String exposure_tag = null;
    @SerializedName(value = "scene")
    public String scene = null;
    @SerializedName(value = "message_id")
    public String messageId = null;

    public String videoFrom = "6";
    public String initializationFrom = "0";
    public String logExtra1 = "request_video";
    public int presetType = 0;
    public long logPageDuration = 0L;
    public String logData = null;
    public boolean iSsee = false;
    public int originHashCode = 0;
    public int pinned;

    @SerializedName(value = "created_time", alternate = {"create_time", "uploadtime"})
    public long uploadtime;

    /**
     * Lazy index of the definition list by type. It is transient, so Java serialization skips it,
     * and so does Gson under its default settings.
     */
    private transient SparseArray<VideoUrlList> videoSparseArray;

    public long data;

    public boolean needDownload;

    public int netSpeed;

    @Keep
    public static class VideoUrlList implements Serializable {
        private int type;
        private String url;
        private long size;

        public long getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "VideoUrlList{" +
                    "type=" + type +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static final int PUBLISH_AUTH_EVERYONE = 0;
    public static final int PUBLISH_AUTH_ME = 1;

    public String getCreater() {
        if (mUserinfo != null) {
            return mUserinfo.name;
        }
        return "";
    }

    public String getTips() {
        return creationTitle == null ? "" : creationTitle;
    }

    public int getDefaultType() {
        return video != null ? video.getDefaultDefinitionType() : 0;
    }

    public long getDuration() {
        return video != null ? video.getDuration() : 0;
    }

    public void setDuration(long duration) {
        if (video != null) {
            video.setDuration(duration);
        }
    }

    public String getUrl() {
        return video != null ? video.getVideoUrl() : null;
    }

    public void setUrl(String url) {
        if (video != null) {
            video.setVideoUrl(url);
        }
    }

    public List<VideoUrlList> getVideoUrlList() {
        return video != null ? video.getVideoDefinitionList() : null;
    }

    /**
     * Builds the index on the first call that finds a non-null list, then keeps returning the
     * cached array, even if setVideoUrlList later swaps the list. With no list it returns null.
     * Entries that share a type overwrite earlier ones: types [1, 2, 1] leave two keys, with key 1
     * holding the third entry.
     */
    public SparseArray<VideoUrlList> getVideoUrlSparseArray() {
        List<VideoUrlList> videoList = getVideoUrlList();
        if (videoSparseArray == null && videoList != null) {
            videoSparseArray = new SparseArray<>();
            for (VideoUrlList vul : videoList) {
                videoSparseArray.put(vul.type, vul);
            }
        }
        return videoSparseArray;
    }

    /**
     * Scans the definition list for the entry whose URL equals the current play URL and returns
     * its size. Returns -1 when video, the list or the URL is missing, or when nothing matches.
     */
    public long getSizeByUrl() {
        if (video != null && video.getVideoDefinitionList() != null && getUrl() != null) {
            for (VideoUrlList vul : video.getVideoDefinitionList()) {
                if (TextUtils.equals(vul.getUrl(), getUrl())) {
                    return vul.size;
                }
            }
        }
        return -1;
    }

    public void setVideoUrlList(List<VideoUrlList> list) {
        if (video != null) {
            video.setVideoDefinitionList(list);
        }
    }

    public long getLikeCount() {
        return likecount;
    }

    public String getCoverUrl() {
        return coverPicUrl;
    }

    /**
     * Returns an empty string when there is no cover. When no share cover URL is configured,
     * reduceSharePic chooses between an empty string and the original cover. Otherwise the fixed
     * CDN host inside coverPicUrl is replaced by the host of DialogStyles.shareCoverUrl, keeping
     * the path. A share URL with no host leaves the cover unchanged.
     */
    public String getCoverShareUrl(boolean reduceSharePic) {
        if (TextUtils.isEmpty(coverPicUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(DialogStyles.shareCoverUrl)) {
            return reduceSharePic ? "" : coverPicUrl;
        }
        Uri builder = Uri.parse(DialogStyles.shareCoverUrl);
        if (!TextUtils.isEmpty(builder.getHost())) {
            return coverPicUrl.replace("cdn.vidshare.example", builder.getHost());
        } else {
            return coverPicUrl;
        }
    }

    public String getMvId() {
        if (mv_detail != null) {
            return mv_detail.getMv_id();
        }
        return "";
    }

    /**
     * Percent-encodes the whole share URL as UTF-8 so it can travel as a query value. If encoding
     * throws, the raw URL is returned.
     */
    public String getEncodeVideoShareUrl(int chat) {
        String videoShareUrl = getVideoShareUrl(chat);
        String rst = videoShareUrl;
        try {
            rst = URLEncoder.encode(videoShareUrl,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Appends three query parameters to DialogStyles.shareBaseUrl: with creation id 42, chat 3 and
     * user id 7, the suffix is ?videoid=42&type=3&userid=7. The values are not encoded here, and
     * mUserinfo must be non-null.
     */
    public String getVideoShareUrl(int chat) {
        String params = "?videoid=" + getCreationId() + "&type=" + chat
                + "&userid=" + mUserinfo.userid;
        StringBuilder builder = new StringBuilder();
        builder.append(DialogStyles.shareBaseUrl);
        builder.append(params);

        return builder.toString();
    }

    public String getCreationId() {
        return creationId;
    }

    public void setCreationId(String id) {
        creationId = id;
    }

    public void setUser(AfUserInfo userInfo) {
        this.mUserinfo = userInfo;
    }

    public boolean hasNoneHashTags() {
        return (hashTags == null || hashTags.size() == 0);
    }

    public List<HashTagInfo> getHashTags() {
        return hashTags;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    /**
     * This compiles only because ProfileInfo is a subtype, so it returns the same object widened,
     * not a converted copy.
     */
    public static AfVideoInfo getAfVideoInfo(ProfileInfo profileInfo) {
        return profileInfo;
    }

    /**
     * Reads the same tree twice, first as the video and then as AfUserInfo, so mUserinfo is filled
     * from the top-level keys. hideCenterView forces video_status to 4. A null parse yields a
     * dummy entry, so callers never receive null.
     */
    public static AfVideoInfo parseFromJson(JsonElement jsonObject, boolean hideCenterView) {
        AfVideoInfo vid = JsonUtils.fromJsonTree(jsonObject, AfVideoInfo.class);
        if (vid != null) {
            vid.mUserinfo = JsonUtils.fromJsonTree(jsonObject, AfUserInfo.class);
            if(hideCenterView){
                vid.video_status = 4;
            }
            return vid;
        } else {
            vid = new AfVideoInfo();
            vid.setAsDummyData();
            return vid;
        }
    }

    /**
     * Same two-pass parse for a string, without the status override. A null result also becomes a
     * dummy entry.
     */
    public static AfVideoInfo parseFromJson(String jsonString) {
        AfVideoInfo vid = (AfVideoInfo) JsonUtils.fromJson(jsonString, AfVideoInfo.class);
        if (vid != null) {
            vid.mUserinfo = (AfUserInfo) JsonUtils.fromJson(jsonString, AfUserInfo.class);
            return vid;
        } else {
            vid = new AfVideoInfo();
            vid.setAsDummyData();
            return vid;
        }
    }

    /**
     * Liking is allowed in the initial -1 state and after cancelLike (0), but not after setLike
     * (1).
     */
    public boolean isLikeEnable() {
        return like_flag == 0 || like_flag == -1;
    }

    public boolean isLiked() {
        return like_flag == 1 || isLike;
    }

    public void setLike() {
        like_flag = 1;
    }

    public void cancelLike() {
        like_flag = 0;
        isLike = false;
    }

    /**
     * Compares by creation id only. Two entries without an id are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof AfVideoInfo) {
            String id = ((AfVideoInfo) obj).getCreationId();
            return TextUtils.equals(getCreationId(), id);
        }
        return false;
    }

    /**
     * Stays consistent with equals: every entry without an id hashes to 0.
     */
    @Override
    public int hashCode() {
        return getCreationId() == null ? 0 : getCreationId().hashCode();
    }

    @Override
    public String toString() {
        return "AfVideoInfo:[vid=" + getCreationId() + ", url=" + getUrl() + ", duration=" + getDuration() + "]";
    }

    /**
     * Falls back to the cover width when the video width is 0; for example, width 0 and coverWidth
     * 720 give 720.
     */
    public int getWidth() {
        return width == 0 ? coverWidth : width;
    }

    public int getHeigh() {
        return heigh == 0 ? coverHeight : heigh;
    }

    public boolean isDraftVideo() {
        return is_draft == 1;
    }

    public void setAsDraftVideo() {
        is_draft = 1;
    }

    /**
     * Marker values for is_draft. They differ from 1, so isDraftVideo stays false for these
     * entries.
     */
    private final static int SHOW_NET_DATA = -301989888;

    public boolean isShowNetData() {
        return is_draft == SHOW_NET_DATA;
    }

    private final static int META_DATA = -354770944;

    public boolean isMetaData() {
        return is_draft == META_DATA;
    }

    /**
     * Marks the placeholder that parsing returns on failure. Its is_draft value matches neither
     * marker constant, so isShowNetData and isMetaData return false.
     */
    public void setAsDummyData() {
        creationTitle = "#dummy video";
        is_draft = -576061440;
        if (mUserinfo != null) {
            mUserinfo.name = "Dummy";
        }
    }

    /**
     * Also sets the fixed creation id -110, so all such entries are equal to each other under
     * equals.
     */
    public void setAsShowNetData() {
        is_draft = SHOW_NET_DATA;
        setCreationId("-110");
    }

    /**
     * Replaces the author with a fresh, empty AfUserInfo, dropping any parsed author.
     */
    public void setAsMetaData(String videoId) {
        is_draft = META_DATA;
        setCreationId(videoId);
        mUserinfo = new AfUserInfo();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    public String getRecommendAlgorithm() {
        return recommendAlgorithm;
    }

    public String getRecommendId() {
        return recommendId;
    }

    /**
     * Copies only the five counters from the other entry. Like state, ids and URLs stay as they
     * are.
     */
    public void update(AfVideoInfo video) {
        viewcount = video.viewcount;
        likecount = video.likecount;
        sharecount = video.sharecount;
        comments = video.comments;
        downloads = video.downloads;
    }

    public int getCreationSource() {
        return creationSource;
    }

    public void setCreationSource(int creationSource) {
        this.creationSource = creationSource;
    }

    public int getCreationStatus() {
        return creationStatus;
    }

    public void setCreationStatus(int creationStatus) {
        this.creationStatus = creationStatus;
    }

    public boolean isSecretVideo() {
        return onlySelfVisible;
    }

    /**
     * Only the value 1 counts as pinned. The default 0 and any other value read as not pinned.
     */
    public boolean isPined() {
        return pinned == 1;
    }
}

/*
 * Holds a duet video's details parsed from JSON, accepting alternate key names for several fields,
 * plus the uploader as a separate user object. parseFromJson reads the same JSON element twice,
 * once into this class and once into a user object. getCoverShareUrl rewrites the cover address
 * using the share URL held in the static DialogStyles.duetShareUrl.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.JsonElement;

import java.io.Serializable;

@Keep
public class AfDuetInfo implements Serializable {
    @SerializedName(alternate = {"duetId"}, value = "duet_video_id")
    public String duetVideoid;// duet_video_id

    @SerializedName(alternate = {"pictureUrl"}, value = "picture_url")
    public String duet_cover_url;// picture_url

    @SerializedName(alternate = {"duetTitle"}, value = "title")
    public String duet_title;// title

    @SerializedName(value = "desc")
    public String duet_info;// desc

    @SerializedName(value = "duetJoinNum")
    public long join_num;// duetJoinNum

    @SerializedName(alternate = {"duetViewNum"}, value = "view_num")
    public long view_num;// view_num

    @SerializedName(value = "user_id")
    public String user_id;// user_id
    @SerializedName(value = "user_type")
    public int user_type;// user_type
    @SerializedName(value = "avatar_url")
    public String user_avatar_url;// avatar_url

    @SerializedName(value = "duet_camera_type")
    public int duetCameraType;
    /**
     * 话题Id
     */
    @SerializedName(value = "activity_id")
    public String activity_id;
    /**
     * 话题标题
     */
    @SerializedName(value = "activity_title")
    public String activity_title;
    /**
     * 音乐Id
     */
    @SerializedName(value = "music_id")
    public String music_id;

    @SerializedName(value = "music_url")
    public String music_url;

    @SerializedName(value = "video_status")
    public int video_status;

    @SerializedName(value = "video_url")
    public String video_url;

    /**
     * Gson does not fill this field from a key of its own; parseFromJson sets it by mapping the
     * same JSON element onto the user class.
     */
    public AfUserInfo mUserinfo;

    public String getCoverUrl() {
        return duet_cover_url;
    }

    /**
     * CDN 地址转成 渠道E 的 URL 替换域名
     */
    public String getCoverShareUrl(boolean isNoChannel) {
        // An empty cover gives an empty string, whatever the share settings are.
        if (TextUtils.isEmpty(duet_cover_url)) {
            return "";
        }
        // With no share URL configured, isNoChannel chooses between an empty string and the raw
        // cover URL.
        if(TextUtils.isEmpty(DialogStyles.duetShareUrl)){
            return isNoChannel ? "" : duet_cover_url;
        }
        // Example: for a cover URL on the fixed CDN host and a share URL whose host is
        // share.example.org, the CDN host text is replaced by share.example.org. A cover URL on
        // any other host comes back unchanged.
        Uri uri = Uri.parse(DialogStyles.duetShareUrl);
        String cdnUrl = duet_cover_url;
        String n_url = cdnUrl;
        String host = uri.getHost();
        // A share URL with no host part leaves the cover URL as it is.
        if (!TextUtils.isEmpty(host)) {
            n_url = n_url.replace("cdn.palm-chat.com", host);
        }

        return n_url;
    }

    public String getDuetTitle() {
        return duet_title;
    }

    public String getDeutDescription() {
        return duet_info;
    }

    public String getDuetVideoid() {
        return duetVideoid;
    }

    /**
     * Any exception from either mapping is logged and swallowed. The result is then null, or a
     * duet object without its user if the second mapping failed.
     */
    public static AfDuetInfo parseFromJson(JsonElement e) {
        AfDuetInfo duetInfo = null;
        try {
            if (e != null) {
                duetInfo = JsonUtils.fromJson(e, AfDuetInfo.class);
                if(duetInfo != null) {
                    AfUserInfo userinfo = JsonUtils.fromJson(e, AfUserInfo.class);
                    duetInfo.mUserinfo = userinfo;
                }
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        return duetInfo;
    }

}

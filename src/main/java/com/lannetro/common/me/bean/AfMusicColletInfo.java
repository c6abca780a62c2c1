/*
 * Represents one music entry read from JSON, where several fields accept both snake_case and
 * camelCase keys. parseFromJson reads the same JSON element twice, once into this type and once
 * into AfUserInfo, so any user fields in that object fill userInfo. The two URL builders combine
 * entry fields with share settings from DialogStyles. The collect flag is kept as a numeric status
 * rather than a boolean.
 */
package com.lannetro.common.me.bean;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.io.Serializable;

@Keep
public class AfMusicColletInfo implements Serializable {
    @SerializedName(value = "music_id", alternate = {"musicId"})
    public String music_id;

    @SerializedName("author_id")
    public String author_id;

    @SerializedName("music_url")
    public String music_url;

    @SerializedName(value = "music_join_num", alternate = {"musicJoinNum"})
    public int music_join_num;

    @SerializedName("music_view_num")
    public int music_view_num;

    @SerializedName("edit_status")
    public int edit_status;

    @SerializedName("hot")
    public int hot;

    @SerializedName(value = "logo_url", alternate = {"logoUrl"})
    public String logo_url;

    @SerializedName(value = "music_type", alternate = {"musicType"})
    public int music_type;

    @SerializedName("duration")
    public long duration;

    @SerializedName("music_source")
    public int music_source;

    @SerializedName("created_time")
    public long created_time;

    @SerializedName(value = "picture_url", alternate = {"pictureUrl"})
    public String picture_url;

    @SerializedName("position")
    public int position;

    @SerializedName("title")
    public String title;

    @SerializedName("subscribe_id")
    public String subscribe_id;

    @SerializedName("video_id")
    public String video_id;

    private int collect_status;

    /**
     * Has no key of its own; parseFromJson fills it from the whole JSON element.
     */
    public AfUserInfo userInfo;


    public static AfMusicColletInfo parseFromJson(JsonElement json) {
        // Stays null when json is null or when the first parse throws.
        AfMusicColletInfo entity = null;
        if (null != json) {
            try {
                entity = JsonUtils.fromJson(json, AfMusicColletInfo.class);
                if (null != entity) {
                    // A second pass over the same element, so the music fields and the user fields
                    // come from one object.
                    entity.userInfo = JsonUtils.fromJson(json, AfUserInfo.class);
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed. If only the AfUserInfo parse throws,
                // entity is already set and is returned with userInfo left null.
                e.printStackTrace();
            }
        }
        return entity;
    }

    public String getCoverShareUrl(boolean replaceWithEmpty) {
        // Checked first, so an empty picture gives "" whatever replaceWithEmpty says.
        if (TextUtils.isEmpty(picture_url)) {
            return "";
        }
        if (TextUtils.isEmpty(DialogStyles.shareUrl)) {
            // Without a share URL, the flag chooses between "" and the unchanged picture_url.
            return replaceWithEmpty ? "" : picture_url;
        }

        Uri uri = Uri.parse(DialogStyles.shareUrl);
        String share_url = picture_url;
        // Example: a picture_url containing media.example and a shareUrl whose host is H gives a
        // string with every media.example replaced by H. A shareUrl with no host leaves
        // picture_url unchanged.
        if(!TextUtils.isEmpty(uri.getHost())){
            share_url = share_url.replace("media.example",uri.getHost());
        }

        return share_url;
    }

    public String getMusicShareUrl(int type) {
        // Example: music_id 42, type 3 and userid 7 give musicShareBaseUrl +
        // "/music?musicid=42&type=3&userid=7". Without userInfo the userid part is left off, and a
        // null music_id is written as the text null.
        String param = "musicid=" + music_id + "&type=" + type;
        if (userInfo != null) {
            param += ("&userid=" + userInfo.userid);
        }

        param = "/music" + "?" + param;
        return DialogStyles.musicShareBaseUrl + param;
    }

    // collect_status: 1 collected, 2 not collected
    public boolean isCollect() {
        return collect_status == 1;
    }

    /**
     * false stores 2, not 0, so a cleared flag differs from one never set, though isCollect
     * returns false for both.
     */
    public void setCollect(boolean isCollect) {
        if (isCollect) {
            collect_status = 1;
        } else {
            collect_status = 2;
        }
    }
}

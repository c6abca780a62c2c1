/*
 * Holds a hashtag activity's details parsed from JSON, with several alternate key spellings per
 * field, plus optional music, sticker and icon-group data. parseFromJson maps the same JSON
 * element onto this class and onto a user object. getCoverShareUrl rewrites the cover address
 * using the static DialogStyles.investShareUrl. The presence of an icon-group id is the only thing
 * isGalasActivity checks.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfPasterInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.JsonElement;

import java.io.Serializable;

@Keep
public class AfInvestInfo implements Serializable {
    /**
     * A fixed serial version, so Java serialization keeps reading stored instances after
     * compatible field changes instead of deriving a new id.
     */
    static final long serialVersionUID = 42L;

    @SerializedName(value = "hashtag_id", alternate = {"activityid", "activityId"})
    public String invest_id;

    @SerializedName(value = "join_num", alternate = {"hashtag_join_num"})
    public long join_num;

    @SerializedName(value = "cover_url", alternate = {"hashtag_cover_url"})
    public String cover_url;


    @SerializedName(value = "title", alternate = {"hashtag_title"})
    public String invest_title;

    @SerializedName(value = "hashtag_description", alternate = {"activitydescription", "activityDescription"})
    public String invest_info;

    @SerializedName(value = "view_num", alternate = {"hashtag_view_num"})
    public long view_num;

    /**
     * Gson does not fill this field from a key of its own; parseFromJson sets it by mapping the
     * same JSON element onto the user class.
     */
    public AfUserInfo mUserinfo;

    @SerializedName(value = "user_name")
    public String user_name;

    @SerializedName(value = "user_avatar")
    public String user_avatar;

    @SerializedName(value = "user_vstatus_id")
    public String user_lannetro_id;

    @SerializedName(value = "user_id")
    public String user_id;

    @SerializedName(value = "user_sex")
    public String user_sex;

    @SerializedName(value = "music_id", alternate = {"musicid", "musicId"})
    public String music_id;

    @SerializedName(value = "music_url", alternate = {"musicurl", "musicUrl"})
    public String music_url;

    @SerializedName(value = "music_title", alternate = {"musicTitle"})
    public String music_title;

    @SerializedName(value = "music_picture_url", alternate = {"musicPictureUrl"})
    public String music_picture_url;

    // 图标小图
    @SerializedName(value = "picture_url_small", alternate = {"pictureUrlSmall"})
    public String music_cover_url;

    @SerializedName(value = "chartlet_id")
    public String chartlet_id;

    @SerializedName(value = "chartlet_detail")
    public AfPasterInfo chartlet_detail;

    // 热拍活动状态
    @SerializedName(value = "hashtag_status")
    public int activity_status;

    //节日名 icon组id
    @SerializedName(value = "icon_group_id", alternate = {"iconGroupId"})
    public String icon_group_id;

    @SerializedName(value = "icon_group_type", alternate = {"iconGroupType"})
    public String icon_group_type;

    @SerializedName(value = "icon_begin_ts", alternate = {"iconBeginTs"})
    public long icon_begin_ts;

    @SerializedName(value = "icon_end_ts", alternate = {"iconEndTs"})
    public long icon_end_ts;

    /**
     * Read from picture_big_width or from the alternates width and pictureBigWidth, and stays 0
     * when all are absent.
     */
    @SerializedName(value = "picture_big_width", alternate = {"width", "pictureBigWidth"})
    public int width;

    @SerializedName(value = "picture_big_height", alternate = {"heigh", "pictureBigHeight"})
    public int heigh;

    /**
     * True whenever an icon-group id is present, whether or not the icon begin and end timestamps
     * are set.
     */
    public boolean isGalasActivity() {
        return !TextUtils.isEmpty(icon_group_id);
    }

    //热爱的icon等等
    public String getIconUrl() {
        return music_cover_url;
    }

    //热爱的icon组id
    public String getIconGroupId() {
        return icon_group_id;
    }

    /**
     * An explicit no-argument constructor, which Gson uses to create instances before it fills the
     * fields.
     */
    public AfInvestInfo() {

    }

    public String getActivityTitle() {
        return invest_title;
    }

    public String getActivityDescription() {
        return invest_info;
    }

    public String getActivityId() {
        return invest_id;
    }

    public String getCoverUrl() {
        return cover_url;
    }

    /**
     * CDN 地址转成 渠道E 的 URL 替换域名
     */
    public String getCoverShareUrl(boolean isNoChannel) {
        // With no cover there is nothing to share, so the result is an empty string.
        if (TextUtils.isEmpty(cover_url)) {
            return "";
        }
        // Without an investment share URL, isNoChannel decides between an empty string and the raw
        // cover URL.
        if(TextUtils.isEmpty(DialogStyles.investShareUrl)){
            return isNoChannel ? "" : cover_url;
        }
        // Only the host of the share URL is used. Every occurrence of the fixed CDN host text in
        // the cover URL is swapped for it, and the path and query stay the same.
        Uri uri = Uri.parse(DialogStyles.investShareUrl);
        String cdnUrl = cover_url;
        String n_url = cdnUrl;
        String host = uri.getHost();
        // If the share URL parses without a host, the cover URL is returned unchanged.
        if (!TextUtils.isEmpty(host)) {
            n_url = n_url.replace("cdn.palm-chat.com", host);
        }

        return n_url;
    }

    /**
     * Exceptions are logged, not thrown. A failure in the first mapping returns null, and a
     * failure in the second returns the activity without its user object.
     */
    public static AfInvestInfo parseFromJson(JsonElement e) {
        AfInvestInfo investInfo = null;
        try {
            if (e != null) {
                investInfo = JsonUtils.fromJson(e, AfInvestInfo.class);
                if (investInfo != null) {
                    AfUserInfo userinfo = JsonUtils.fromJson(e, AfUserInfo.class);
                    investInfo.mUserinfo = userinfo;
                }
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        return investInfo;
    }

}

/*
 * Maps one category entry from JSON: a type, optional music, video, duet and activity objects,
 * view and join counts, display type codes, a short description and avatar URLs.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.io.Serializable;
import java.util.List;

@Keep
public class AfCataGroyInfo implements Serializable {
    @SerializedName("type")
    public int type = 0;

    @SerializedName("music_info")
    public AfMusicColletInfo music_info;

    @SerializedName("video_info")
    public AfVideoInfo video_info;

    @SerializedName("duet_info")
    public AfDuetInfo duet_info;

    @SerializedName("activity_info")
    public AfInvestInfo activity_info;

    @SerializedName("view_num")
    public long view_num;

    @SerializedName("join_num")
    public long join_num;

    @SerializedName("bottom_title_type")
    public int bottom_title_type;

    @SerializedName("tag_type")
    public int tag_type;

    @SerializedName("simple_desc")
    public String simple_desc;

    @SerializedName("avatar_urls")
    public List<String> avatar_urls;

    @SerializedName("bottom_title_desc")
    public String bottom_title_desc;

    /**
     * The three time fields have no SerializedName, so they come only from JSON keys spelled like
     * the fields or are set in code, and start at 0.
     */
    public long bitmapShowTime;

    public long exposureStartTime;

    public long exposureEndTime;
}

/*
 * Maps a collection entry whose scalar fields come straight from JSON, while parseFromJson fills
 * the detail object and video list by hand. The type picks the nested object: 1 reads
 * activity_info, 2 music_info, 3 duet_info, and any other value reads none. The detail fields are
 * transient, so Gson skips them and only parseFromJson sets them.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class AfCollectInfo implements Serializable {

    public final static int TAG_TYPE_HOT = 1;
    public final static int TAG_TYPE_BONUS = 2;

    @SerializedName("type")
    private int type;

    @SerializedName("view_num")
    private long view_num;

    @SerializedName("join_num")
    private long join_num;

    /**
     * No SerializedName here, so these bind only to JSON keys spelled like the fields and stay 0
     * and empty when those keys are absent.
     */
    private int tag_type = 0;

    private String simple_desc = "";

    private transient AfMusicColletInfo musicInfo;

    private transient AfDuetInfo duetInfo;

    private transient AfInvestInfo activityInfo;

    //该合集对应的视频列表
    private transient List<AfVideoInfo> videoList = new ArrayList<>();

    public int exposureCount=0;

    public AfInvestInfo getActivityInfo() {
        return activityInfo;
    }

    public AfMusicColletInfo getMusicInfo() {
        return musicInfo;
    }

    public long getViewNum() {
        return view_num;
    }

    public Long getJoinNum() {
        return join_num;
    }

    public AfDuetInfo getDuetInfo() {
        return duetInfo;
    }

    public String getSimpleDesc() {
        return simple_desc;
    }

    public int getTagType() {
        return tag_type;
    }

    public int getType() {
        return type;
    }

    public List<AfVideoInfo> getVideoList() {
        return videoList;
    }

    /**
     * A null element returns null, and so does a non-object element, because the cast fails before
     * anything is built. Any exception is caught and printed, and the partly filled object is
     * returned: without a "videos" array the null array throws when iterated, leaving the detail
     * info set and the video list empty.
     */
    public static AfCollectInfo parseFromJson(JsonElement jsonElement){
        if (jsonElement == null) {
            return null;
        }
        AfCollectInfo collectInfo = null;
        try {
            JsonObject jsonObject = (JsonObject) jsonElement;
            collectInfo = JsonUtils.fromJson(jsonElement, AfCollectInfo.class);
            if (collectInfo.type == 1) {
                AfInvestInfo investInfo = JsonUtils.fromJson(jsonObject.get("activity_info"), AfInvestInfo.class);
                collectInfo.activityInfo = investInfo;
            } else if(collectInfo.type == 2){
                AfMusicColletInfo collectInfoMusic = JsonUtils.fromJson(jsonObject.get("music_info"), AfMusicColletInfo.class);
                collectInfo.musicInfo = collectInfoMusic;
            } else if(collectInfo.type == 3){
                AfDuetInfo duetInfo = JsonUtils.fromJson(jsonObject.get("duet_info"), AfDuetInfo.class);
                collectInfo.duetInfo = duetInfo;
            }

            for(JsonElement videoElement : jsonObject.getAsJsonArray("videos")){
                AfVideoInfo afVideoInfo = AfVideoInfo.parseFromJson(videoElement, true);
                collectInfo.videoList.add(afVideoInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return collectInfo;
    }
}

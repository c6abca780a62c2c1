package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfVideoInfo;

import java.util.List;

/**
 * A ranked user's follow state as the signed-in user sees it, with the videos loaded for the
 * user's row: creator videos on the top creators board, duets on the duet leaders board (the
 * other list stays null). A follow or unfollow carries no videos.
 */
@Keep
public class FollowUpdate {
    @SerializedName("videos")
    public List<AfVideoInfo> creatorVideos;

    @SerializedName("duets")
    public List<AfJoinDuetInfo> duetVideos;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("is_follow")
    public boolean isFollow;
}

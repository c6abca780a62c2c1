/*
 * Maps one user on a ranking board: id, type, rank and rank change, name, avatar, like and duet
 * counts, and avatars of users who joined lately.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfVideoInfo;

import java.io.Serializable;
import java.util.List;

@Keep
public class AfRankUserinfo implements Serializable {
    @SerializedName("user_id")
    public String user_id;

    @SerializedName("user_type")
    public int user_type;

    @SerializedName("rank")
    public int rank;

    @SerializedName("rank_diff")
    public int rank_diff;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar_url")
    public String avatar_url;

    @SerializedName("likes")
    public long likes;

    @SerializedName("duets")
    public long duets;

    @SerializedName("latest_joined_user_avatar")
    public List<String> latestjoineduseravatarList;

    /**
     * These four fields have no SerializedName, so they are set in code or from keys spelled like
     * the fields; isExpandStatus starts at -1, not 0.
     */
    public List<AfVideoInfo> videoInfos;

    public List<AfJoinDuetInfo> mostJoinDuetinfos;

    public boolean isfollow;

    public int isExpandStatus=-1;
}

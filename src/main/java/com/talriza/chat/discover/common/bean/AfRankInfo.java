/*
 * Maps a ranking board from JSON: code, name, description, rules, start and end times, background,
 * the current user's entry and the list of top users. The current user and the top users both use
 * AfRankUserinfo.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class AfRankInfo implements Serializable {
    @SerializedName("board_code")
    public String board_code;

    @SerializedName("board_name")
    public String board_name;

    @SerializedName("board_desc")
    public String board_desc;

    @SerializedName("board_rules")
    public String board_rules;

    @SerializedName("board_start_time")
    public long board_start_time;

    @SerializedName("board_end_time")
    public long board_end_time;

    @SerializedName("board_background")
    public String board_background;

    @SerializedName("current_user")
    public AfRankUserinfo current_user;

    @SerializedName("board_top_users")
    public List<AfRankUserinfo> rankuserList;
}

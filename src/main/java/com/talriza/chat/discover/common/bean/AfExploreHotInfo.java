/*
 * Maps a hot-board entry from JSON with the same keys as AfBoardInfo: board code, board name and
 * top user avatar URLs.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class AfExploreHotInfo implements Serializable {
    @SerializedName("board_code")
    public String board_code;
    @SerializedName("board_name")
    public String board_name;
    @SerializedName("board_top_user_avatars")
    public List<String> avatarList;
}

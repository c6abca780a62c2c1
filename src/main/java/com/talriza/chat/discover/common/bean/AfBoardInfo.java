/*
 * Maps a board summary from JSON: its code, its name and the avatar URLs of its top users.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class AfBoardInfo implements Serializable {
    @SerializedName("board_code")
    public String board_code;
    @SerializedName("board_name")
    public String board_name;
    @SerializedName("board_top_user_avatars")
    public List<String> avatarList;
}

/*
 * Holds one comment as read from JSON: the author's and the replied-to user's details, an activity
 * icon id and URL for each, and a list of nested sub-comments. getUser builds a user object from
 * the author fields, while parseFromJson and toString convert through JsonUtils.
 */
package com.talriza.chat.ui.activity.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class AfCommentInfo implements Serializable {
	public String comment_id;// comment_id
	public String video_id;// video_id
	public String content;// content
	public String user_id;// user_id
	public String user_short_id;// user_short_id
	public String parent_id;// parent_id
	public String name;// name
	public String sex;// sex
	public String avatar_url;// avatar_url
	public long likes;// likes
	public long sub_count;// sub_count
	public long created_time;// created_time
	public boolean like_status;// like_status
	/**
	 * Set to an empty list when the object is constructed, so sub-comments can be added without a
	 * null check.
	 */
	public List<AfCommentInfo> subcommentInfoList = new ArrayList<AfCommentInfo>();
	public String replyed_user_id;// replyed_user_id
	public String replyed_user_name;// replyed_user_name
	public String replyed_user_sex;// replyed_user_sex
	public String replyed_user_short_id;// replyed_user_short_id

	public String activity_icon_item_id;// activity_icon_item_id
	public String activity_icon_item_url;// activity_icon_item_url
	public String replyed_activity_icon_item_id;// replyed_activity_icon_item_id
	public String replyed_activity_icon_item_url;// replyed_activity_icon_item_url
	/**
	 * Gson reads this from userType, user_type or follow_user_type, and it stays 0 when none of
	 * them is present.
	 */
	@SerializedName(alternate = { "user_type", "follow_user_type" }, value = "userType")
    public int userType = 0;
	public boolean showTopCommentLine;// showTopCommentLine

	/**
	 * Builds a new user object on each call. Only the id, short id, name, avatar and activity icon
	 * fields are copied; sex and userType are not carried over.
	 */
	public AfUserInfo getUser() {
		AfUserInfo user = new AfUserInfo();
		user.userid = user_id;
		user.id = user_short_id;
		user.name = name;
		user.setSmallAvatarUrl(avatar_url);
		user.invest_icon_id = activity_icon_item_id;
		user.invest_icon_url = activity_icon_item_url;
		return user;
	}

	@Override
	public String toString() {
		return JsonUtils.toJson(this);
	}

	/**
	 * Returns null both for null input and when parsing throws, so callers cannot tell malformed
	 * JSON from a missing value.
	 */
	public static AfCommentInfo parseFromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, AfCommentInfo.class);
        }catch (Exception e){
            return null;
        }
    }
}

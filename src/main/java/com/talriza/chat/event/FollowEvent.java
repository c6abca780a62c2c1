package com.talriza.chat.event;

import android.text.TextUtils;

import com.lannetro.common.me.bean.AfUserInfo;

/** A user was followed or unfollowed; pages that show that user update their follow button. */
public class FollowEvent {
    private final String userId;
    private AfUserInfo userInfo;

    private FollowEvent(String userId) {
        this.userId = userId;
    }

    public static FollowEvent create(String userId) {
        return new FollowEvent(userId);
    }

    public void setUserInfo(AfUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowed() {
        return userInfo != null && userInfo.isFollow();
    }
}

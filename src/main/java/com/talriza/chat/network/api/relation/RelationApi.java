package com.talriza.chat.network.api.relation;

import network.core.callback.HttpResultListener;

/**
 * The follower and following lists of a user, a page before the timestamp (0 = first page).
 * Results come with request code 16 (followers) or 15 (followings) and the user id as extra.
 */
public interface RelationApi {
    void getFollowers(long timestamp, String uid, HttpResultListener listener);

    void getFollowings(long timestamp, String uid, HttpResultListener listener);
}

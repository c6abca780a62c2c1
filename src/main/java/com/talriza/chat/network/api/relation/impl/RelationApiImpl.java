/*
 * Both list calls go through UseOkHttp.AfGetPersonFollowList, differing only in the request code:
 * 16 for followers and 15 for followings. The user id is passed as the extra, so a shared listener
 * can tell replies apart.
 */
package com.talriza.chat.network.api.relation.impl;

import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.network.api.relation.RelationApi;

import network.core.callback.HttpResultListener;

public class RelationApiImpl implements RelationApi {
    private final UseOkHttp http = new UseOkHttp();

    @Override
    public void getFollowers(long timestamp, String uid, HttpResultListener listener) {
        http.AfGetPersonFollowList(timestamp, uid, 16, uid, listener);
    }

    @Override
    public void getFollowings(long timestamp, String uid, HttpResultListener listener) {
        http.AfGetPersonFollowList(timestamp, uid, 15, uid, listener);
    }
}

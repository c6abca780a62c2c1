/*
 * The callbacks a followers presenter uses to hand back the list, a follow change, the removed ids
 * and errors.
 */
package com.talriza.chat.me.association.relation.followerlist.contract;

import com.lannetro.common.me.bean.AfUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface FollowerView {
    void showFollowers(List<AfUserInfo> followers);

    void onFollowChanged(String uid);

    void onFollowersRemoved(ArrayList<String> uids);

    void onError(int code, String msg);
}

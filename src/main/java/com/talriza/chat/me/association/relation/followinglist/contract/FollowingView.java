/*
 * The callbacks a followings presenter uses to hand back the list, a follow change, the removed
 * ids and errors.
 */
package com.talriza.chat.me.association.relation.followinglist.contract;

import com.lannetro.common.me.bean.AfUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface FollowingView {
    void showFollowings(List<AfUserInfo> followings);

    void onFollowChanged(String uid);

    void onFollowingsRemoved(ArrayList<String> uids);

    void onError(int code, String msg);
}

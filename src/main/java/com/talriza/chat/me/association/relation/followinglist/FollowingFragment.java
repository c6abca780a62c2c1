/*
 * Shows the users someone follows through PersonFollowingPresenter. load attaches this view and
 * asks for page 0 of userId's followings, showFollowings replaces the adapter's list, and
 * onFollowingsRemoved drops the removed ids. Follow and removal clicks from the base class go to
 * the presenter, whose replies return through the FollowingView callbacks; onFollowChanged and
 * onError are supplied by RelationListFragment.
 */
package com.talriza.chat.me.association.relation.followinglist;

import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.me.association.relation.RelationListFragment;
import com.talriza.chat.me.association.relation.following.protocol.impl.PersonFollowingPresenter;
import com.talriza.chat.me.association.relation.followinglist.contract.FollowingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that a user follows; on one's own list they can be unfollowed or removed.
 */
public class FollowingFragment extends RelationListFragment implements FollowingView {
    /**
     * Created with the fragment, so it outlives a destroyed view; load attaches it and detach
     * releases it for each view.
     */
    private final PersonFollowingPresenter presenter = new PersonFollowingPresenter();

    public static FollowingFragment newInstance(String uid) {
        return withUser(new FollowingFragment(), uid);
    }

    @Override
    protected void load() {
        presenter.attachView(this);
        presenter.loadFollowings(0, userId);
    }

    @Override
    protected void detach() {
        presenter.detachView();
    }

    @Override
    protected void setFollowState(String uid, boolean follow) {
        presenter.setFollowState(uid, follow);
    }

    @Override
    protected void remove(ArrayList<String> uids) {
        presenter.removeFollowings(uids);
    }

    @Override
    public void showFollowings(List<AfUserInfo> followings) {
        adapter.setUsers(followings);
    }

    @Override
    public void onFollowingsRemoved(ArrayList<String> uids) {
        adapter.remove(uids);
    }
}

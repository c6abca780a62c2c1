/*
 * Shows a user's followers through PersonFollowerPresenter. load attaches this view and asks for
 * page 0 of userId's followers, showFollowers replaces the adapter's list, and onFollowersRemoved
 * drops the removed ids. Follow and removal clicks from the base class go to the presenter, whose
 * replies return through the FollowerView callbacks; onFollowChanged and onError are supplied by
 * RelationListFragment.
 */
package com.talriza.chat.me.association.relation.followerlist;

import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.me.association.relation.RelationListFragment;
import com.talriza.chat.me.association.relation.follower.protocol.impl.PersonFollowerPresenter;
import com.talriza.chat.me.association.relation.followerlist.contract.FollowerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The followers of a user; on one's own list a follower can be followed back or removed.
 */
public class FollowerFragment extends RelationListFragment implements FollowerView {
    /**
     * Created with the fragment, so it outlives a destroyed view; load attaches it and detach
     * releases it for each view.
     */
    private final PersonFollowerPresenter presenter = new PersonFollowerPresenter();

    public static FollowerFragment newInstance(String uid) {
        return withUser(new FollowerFragment(), uid);
    }

    @Override
    protected void load() {
        presenter.attachView(this);
        presenter.loadFollowers(0, userId);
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
        presenter.removeFollowers(uids);
    }

    @Override
    public void showFollowers(List<AfUserInfo> followers) {
        adapter.setUsers(followers);
    }

    @Override
    public void onFollowersRemoved(ArrayList<String> uids) {
        adapter.remove(uids);
    }
}

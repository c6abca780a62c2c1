/*
 * Shows suggested users on the base list screen. It loads them with a UseOkHttp request chosen by
 * the recommend argument and sends follow clicks through a RelationController, whose
 * onFollowResult flips the row through onFollowChanged. No user_id argument is set, so userId
 * stays null and a long press never removes anyone.
 */
package com.talriza.chat.me.association.relation.suggestion;

import android.os.Bundle;

import com.talriza.chat.interaction.RelationController;
import com.talriza.chat.interaction.SimplePlayerCallback;
import com.talriza.chat.me.association.relation.RelationListFragment;
import com.talriza.chat.net.UseOkHttp;

import java.util.ArrayList;

/**
 * Users suggested to follow (lannetro/recommend/v2/following), each with a follow button.
 */
public class SuggestionFragment extends RelationListFragment {
    private RelationController relationController;

    /**
     * Unlike withUser, this writes no user_id, so getString gives null in onViewCreated.
     */
    public static SuggestionFragment newInstance(boolean isRecommend, boolean metadata, boolean showFollow, String from) {
        SuggestionFragment fragment = new SuggestionFragment();
        Bundle args = new Bundle();
        args.putBoolean("recommend", isRecommend);
        args.putBoolean("metadata", metadata);
        args.putBoolean("show_follow", showFollow);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load() {
        // Built in load, so it exists before any follow click can reach setFollowState.
        relationController = new RelationController(new SimplePlayerCallback() {
            @Override
            public void onFollowResult(String uid) {
                onFollowChanged(uid);
            }
        });
        // A failed request leaves the list as it was, and no error is shown.
        new UseOkHttp().getRecommendUsers(requireArguments().getBoolean("recommend"),
                users -> adapter.setUsers(users), (code, msg) -> { });
    }

    @Override
    protected void detach() {
    }

    /**
     * The follow flag picks the call: true follows and false unfollows.
     */
    @Override
    protected void setFollowState(String uid, boolean follow) {
        if (follow) {
            relationController.follow(uid);
        } else {
            relationController.unfollow(uid);
        }
    }

    /** Suggestions are no one's list: nothing is removed from them. */
    @Override
    protected void remove(ArrayList<String> uids) {
    }
}

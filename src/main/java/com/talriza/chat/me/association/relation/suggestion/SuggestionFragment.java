package com.talriza.chat.me.association.relation.suggestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.interaction.PlayerCallback;
import com.talriza.chat.interaction.RelationController;
import com.talriza.chat.me.association.relation.UserListAdapter;
import com.talriza.chat.net.UseOkHttp;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Users suggested to follow (lannetro/recommend/v2/following), each with a follow button.
 */
public class SuggestionFragment extends Fragment implements UserListAdapter.Listener {
    private UserListAdapter adapter;
    private RelationController relationController;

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_association_fragment_relation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        RecyclerView list = view.findViewById(R.id.rv_relation);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserListAdapter(this);
        list.setAdapter(adapter);
        relationController = new RelationController(new Callback());
        new UseOkHttp().getRecommendUsers(requireArguments().getBoolean("recommend"),
                users -> adapter.setUsers(users), (code, msg) -> { });
    }

    @Override
    public void onFollowClick(AfUserInfo user) {
        if (user.isFollow()) {
            relationController.unfollow(user.getUserId());
        } else {
            relationController.follow(user.getUserId());
        }
    }

    @Override
    public void onRemoveClick(AfUserInfo user) {
    }

    private class Callback implements PlayerCallback {
        @Override
        public void onFollowResult(String uid) {
            AfUserInfo user = adapter.find(uid);
            if (user != null) {
                user.updateFollowFlag(!user.isFollow());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onUnfollowStateChanged(boolean isUnfollow) {
        }

        @Override
        public void onIdReceived(String id) {
        }

        @Override
        public void onUnfollowChecked(boolean isUnfollow) {
        }

        @Override
        public void onRelationsRemoved(ArrayList<String> removed) {
        }

        @Override
        public void onMessageReceived(String msg) {
        }

        @Override
        public void onCommentLoaded(AfCommentInfo info) {
        }

        @Override
        public void onCommentsLoaded(List<AfCommentInfo> comments) {
        }

        @Override
        public void onVideoDetailLoaded(MvDetailInfo info) {
        }

        @Override
        public void onCommentKeyReceived(String commentKey) {
        }

        @Override
        public void onToast(String toastId) {
        }

        @Override
        public void onCommentKeyChanged(String commentKey) {
        }

        @Override
        public void onFailure(int error, String msg, int errorLevel) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onVideoRequest(String uid, String mvid, String tk, int loadMode) {
        }

        @Override
        public void onVideoLoaded(AfVideoInfo info) {
        }

        @Override
        public void onOperationResult(String result) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onResultReceived(String result) {
        }
    }
}

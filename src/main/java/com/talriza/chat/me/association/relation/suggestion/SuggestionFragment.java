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
import com.talriza.chat.interaction.RelationController;
import com.talriza.chat.interaction.SimplePlayerCallback;
import com.talriza.chat.me.association.relation.UserListAdapter;
import com.talriza.chat.net.UseOkHttp;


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

    private class Callback extends SimplePlayerCallback {
        @Override
        public void onFollowResult(String uid) {
            AfUserInfo user = adapter.find(uid);
            if (user != null) {
                user.updateFollowFlag(!user.isFollow());
                adapter.notifyDataSetChanged();
            }
        }
    }
}

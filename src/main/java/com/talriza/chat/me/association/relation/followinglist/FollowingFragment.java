package com.talriza.chat.me.association.relation.followinglist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.association.relation.UserListAdapter;
import com.talriza.chat.me.association.relation.following.protocol.impl.PersonFollowingPresenter;
import com.talriza.chat.me.association.relation.followinglist.contract.FollowingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The users that a user follows; on one's own list they can be unfollowed or removed.
 */
public class FollowingFragment extends Fragment implements FollowingView, UserListAdapter.Listener {
    private final PersonFollowingPresenter presenter = new PersonFollowingPresenter();
    private UserListAdapter adapter;
    private String userId;

    public static FollowingFragment newInstance(String uid) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putString("user_id", uid);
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
        userId = requireArguments().getString("user_id");
        RecyclerView list = view.findViewById(R.id.rv_relation);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserListAdapter(this);
        list.setAdapter(adapter);
        presenter.attachView(this);
        presenter.loadFollowings(0, userId);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onFollowClick(AfUserInfo user) {
        presenter.setFollowState(user.getUserId(), !user.isFollow());
    }

    @Override
    public void onRemoveClick(AfUserInfo user) {
        if (userId != null && userId.equals(AccountManager.getInstance().getUserId())) {
            presenter.removeFollowings(new ArrayList<>(Collections.singletonList(user.getUserId())));
        }
    }

    @Override
    public void showFollowings(List<AfUserInfo> followings) {
        adapter.setUsers(followings);
    }

    @Override
    public void onFollowChanged(String uid) {
        AfUserInfo user = adapter.find(uid);
        if (user != null) {
            user.updateFollowFlag(!user.isFollow());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowingsRemoved(ArrayList<String> uids) {
        adapter.remove(uids);
    }

    @Override
    public void onError(int code, String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg == null || msg.isEmpty() ? getString(R.string.network_error) : msg, Toast.LENGTH_SHORT).show();
        }
    }
}

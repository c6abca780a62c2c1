/*
 * Base class for the relation screens. It inflates the list, builds a UserListAdapter with itself
 * as the listener, and hands loading, following and removal to subclasses through four abstract
 * hooks. onViewCreated reads user_id before calling load, and onDestroyView calls detach before
 * the view goes, so subclasses can attach and detach a presenter across the view's life. Results
 * come back through onFollowChanged, which flips the row's flag locally, and through onError,
 * which shows a toast.
 */
package com.talriza.chat.me.association.relation;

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

import java.util.ArrayList;
import java.util.Collections;

/**
 * A user's followers or followings; on one's own list a user can be removed, and on any list
 * followed or unfollowed.
 */
public abstract class RelationListFragment extends Fragment implements UserListAdapter.Listener {
    protected UserListAdapter adapter;
    protected String userId;

    /**
     * Sets user_id, the only argument the base reads. The generic T lets each subclass factory
     * return its own type.
     */
    protected static <T extends RelationListFragment> T withUser(T fragment, String uid) {
        Bundle args = new Bundle();
        args.putString("user_id", uid);
        fragment.setArguments(args);
        return fragment;
    }

    /** Attaches the presenter and asks for the first page. */
    protected abstract void load();

    protected abstract void detach();

    protected abstract void setFollowState(String uid, boolean follow);

    protected abstract void remove(ArrayList<String> uids);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return inflater.inflate(R.layout.me_association_fragment_relation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle state) {
        // Must come before load(), which uses userId to fetch this user's list. requireArguments
        // throws when the fragment has no arguments, and a bundle without user_id gives null.
        userId = requireArguments().getString("user_id");
        RecyclerView list = view.findViewById(R.id.rv_relation);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserListAdapter(this);
        list.setAdapter(adapter);
        load();
    }

    @Override
    public void onDestroyView() {
        detach();
        super.onDestroyView();
    }

    @Override
    public void onFollowClick(AfUserInfo user) {
        // Asks for the opposite of the current state; the row changes only when the result arrives
        // through onFollowChanged.
        setFollowState(user.getUserId(), !user.isFollow());
    }

    @Override
    public void onRemoveClick(AfUserInfo user) {
        // Removal works only on one's own list: the list's user id must equal the signed-in user's
        // id, otherwise a long press does nothing.
        if (userId != null && userId.equals(AccountManager.getInstance().getUserId())) {
            remove(new ArrayList<>(Collections.singletonList(user.getUserId())));
        }
    }

    public void onFollowChanged(String uid) {
        // The row's flag is toggled locally (for example, following becomes not following) and
        // every row is redrawn; a uid not in the list changes nothing.
        AfUserInfo user = adapter.find(uid);
        if (user != null) {
            user.updateFollowFlag(!user.isFollow());
            adapter.notifyDataSetChanged();
        }
    }

    public void onError(int code, String msg) {
        // getContext is null once the fragment is detached, so a late error is dropped instead of
        // shown.
        if (getContext() != null) {
            // A null or empty message falls back to the generic network error text.
            Toast.makeText(getContext(), msg == null || msg.isEmpty() ? getString(R.string.network_error) : msg, Toast.LENGTH_SHORT).show();
        }
    }
}

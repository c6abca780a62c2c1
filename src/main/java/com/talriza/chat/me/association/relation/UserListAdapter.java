/*
 * Keeps its own copy of relation users and binds each one to a row with an avatar, a name and a
 * follow button labelled following or follow. Clicks go out through Listener: tapping the button
 * asks to flip the follow state and a long press asks for removal, but the adapter itself changes
 * nothing on a click. The owner changes the list through setUsers, find and remove, and each
 * change redraws every row.
 */
package com.talriza.chat.me.association.relation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.net.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of a relation list: avatar, name and a follow / unfollow button; a long press removes
 * the user from the list (when the list allows it).
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {

    /**
     * Implemented by the owning fragment, which decides whether a click leads to a request.
     */
    public interface Listener {
        void onFollowClick(AfUserInfo user);

        void onRemoveClick(AfUserInfo user);
    }

    private final List<AfUserInfo> users = new ArrayList<>();
    private final Listener listener;

    public UserListAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setUsers(List<AfUserInfo> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy; a caller that edits it must notify the
     * adapter.
     */
    public List<AfUserInfo> getUsers() {
        return users;
    }

    public AfUserInfo find(String uid) {
        for (AfUserInfo user : users) {
            // A linear search by user id: a null uid never matches, and when ids repeat the first
            // match wins.
            if (uid != null && uid.equals(user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    public void remove(List<String> uids) {
        for (String uid : uids) {
            // find gives null for an unknown uid, and List.remove(null) removes nothing unless the
            // list holds a null, so unknown ids are skipped.
            users.remove(find(uid));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_association_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AfUserInfo user = users.get(position);
        holder.name.setText(user.getName());
        // setText with a resource id chooses the label: following when isFollow is true, otherwise
        // me_follow.
        holder.follow.setText(user.isFollow() ? R.string.following : R.string.me_follow);
        GlideUtil.loadAvatar(holder.avatar, user.getAvatarUrl());
        // Listeners are set again on every bind because holders are reused for other users; each
        // lambda captures this position's user.
        holder.follow.setOnClickListener(v -> listener.onFollowClick(user));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onRemoveClick(user);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView follow;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            follow = itemView.findViewById(R.id.tv_follow);
        }
    }
}

/*
 * Shows either the signed-in user's page or another user's, chosen by the "user_id" argument: no
 * id, or the signed-in user's own id, means the own page. Each resume draws the own page at once
 * from the stored account, then merges fresh server counts into it and saves them when logged in;
 * another user's page hides the own-only controls and is loaded into a new AfUserInfo, which the
 * follow button then toggles. Cover and profile changes arrive over two EventBus instances
 * registered for the view's lifetime, and one click handler serves every button.
 */
package com.talriza.chat.me.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.event.CoverUpdateEvent;
import com.talriza.chat.interaction.RelationController;
import com.talriza.chat.interaction.SimplePlayerCallback;
import com.talriza.chat.me.association.contacts.ContactsFriendActivity;
import com.talriza.chat.me.association.relation.UserRelationActivity;
import com.talriza.chat.me.edit.ProfileEditorActivity;
import com.talriza.chat.me.edit.cover.CoverEditorActivity;
import com.talriza.chat.me.login.bind.BindActivity;
import com.talriza.chat.me.setting.settings.quality.QualitySettingActivity;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.glide.GlideUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's page: cover, avatar, name, ID, bio and counts from the server. On one's own page it
 * leads on to editing the profile and cover, the follow lists, contacts and video quality;
 * without a login it offers the login, and a visitor is offered to connect an account. Another
 * user's page can be followed.
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated page; null before onCreateView, and showUser draws nothing while it is null.
     */
    private View root;
    /** The user shown, or null for the signed-in user. */
    private String otherId;
    /**
     * The other user's loaded profile; it stays null until loadOther's reply arrives, so follow
     * does nothing before then.
     */
    private AfUserInfo other;

    public static PersonFragment newInstance() {
        return new PersonFragment();
    }

    /**
     * The key "user_id" must match the one read back in onCreateView.
     */
    public static PersonFragment newInstance(String userId) {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isOwnPage() {
        return otherId == null || otherId.equals(AccountManager.getInstance().getUserId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        root = inflater.inflate(R.layout.me_person_fragment, container, false);
        // otherId is set only here, so isOwnPage treats the page as the user's own until the view
        // has been created.
        otherId = getArguments() == null ? null : getArguments().getString("user_id");
        // Each id must exist in me_person_fragment, since findViewById is used without a null
        // check.
        int[] clickable = {R.id.iv_cover, R.id.tv_edit_profile, R.id.ll_following, R.id.ll_follower,
                R.id.tv_contacts, R.id.tv_quality, R.id.tv_login, R.id.tv_connect, R.id.tv_logout, R.id.tv_follow};
        for (int id : clickable) {
            root.findViewById(id).setOnClickListener(this);
        }
        // The cover editor posts on EventBus 3, the profile editor on the app's EventBus 2.
        EventBus.getDefault().register(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in onCreateView, so each new view registers once on each
        // bus.
        EventBus.getDefault().unregister(this);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another user's page is reloaded from the server on every resume.
        if (!isOwnPage()) {
            loadOther();
            return;
        }
        showUser(AccountManager.getInstance().getUserInfo());
        if (AccountManager.getInstance().isLogin()) {
            new UseOkHttp().getPersonListNum("", info -> {
                // The stored account is read again inside the reply and updated there; failures
                // are ignored, leaving the values already shown.
                AfUserInfo user = AccountManager.getInstance().getUserInfo();
                user.updateInfo(info);
                AccountManager.getInstance().saveUserInfo(user);
                showUser(user);
            }, (code, msg) -> { });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoverUpdateEvent event) {
        // Only UPDATE_COVER writes the new cover URL to the stored account; every other type
        // except FOLLOW just redraws from it, and FOLLOW redraws nothing.
        if (event.type == CoverUpdateEvent.EventType.UPDATE_COVER) {
            AfUserInfo user = AccountManager.getInstance().getUserInfo();
            user.setMePageBackground(event.coverUrl);
            AccountManager.getInstance().saveUserInfo(user);
        }
        if (root != null && event.type != CoverUpdateEvent.EventType.FOLLOW) {
            showUser(AccountManager.getInstance().getUserInfo());
        }
    }

    private void loadOther() {
        // Own-only controls are hidden before the request, so they never show while the other
        // user's data loads.
        for (int id : new int[]{R.id.tv_edit_profile, R.id.tv_login, R.id.tv_connect, R.id.tv_contacts,
                R.id.tv_quality, R.id.tv_logout}) {
            root.findViewById(id).setVisibility(View.GONE);
        }
        new UseOkHttp().getPersonListNum(otherId, info -> {
            // A new object for each load; the follow label below is read from it after both
            // updates.
            other = new AfUserInfo();
            other.setUserid(otherId);
            other.updateInfo(info);
            other.updateFollowFlag(false);
            showProfile(other);
            TextView follow = root.findViewById(R.id.tv_follow);
            follow.setVisibility(View.VISIBLE);
            follow.setText(other.isFollow() ? R.string.following : R.string.me_follow);
        }, (code, msg) -> { });
    }

    private void showUser(AfUserInfo user) {
        // The other user's page is drawn by loadOther instead, and nothing is drawn before the
        // view exists.
        if (root == null || !isOwnPage()) {
            return;
        }
        boolean loggedIn = AccountManager.getInstance().isLogin();
        boolean visitor = ActivityLauncher.isVisitor();
        root.findViewById(R.id.ll_profile).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.tv_login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        // Connect is offered only to a visitor, and only while the stored "me_fragment_show_bind"
        // flag is not false; a missing flag counts as true.
        root.findViewById(R.id.tv_connect).setVisibility(visitor
                && AccountManager.getInstance().getBoolean("me_fragment_show_bind", true) ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.tv_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Without a login the profile block is hidden and its views are left as they were.
        if (loggedIn) {
            showProfile(user);
        }
    }

    private void showProfile(AfUserInfo user) {
        ((TextView) root.findViewById(R.id.tv_name)).setText(user.getName());
        ((TextView) root.findViewById(R.id.tv_user_id)).setText(TextUtils.isEmpty(user.getLannetroId()) ? user.getId() : user.getLannetroId());
        ((TextView) root.findViewById(R.id.tv_bio)).setText(user.getUser_bio());
        ((TextView) root.findViewById(R.id.tv_following_count)).setText(String.valueOf(user.getFollowingNumber()));
        ((TextView) root.findViewById(R.id.tv_follower_count)).setText(String.valueOf(user.getFollowerNumber()));
        GlideUtil.loadAvatar((ImageView) root.findViewById(R.id.iv_avatar), user.getAvatarUrl());
        // The cover is only loaded when a URL exists, so an empty one keeps whatever the view
        // shows.
        if (!TextUtils.isEmpty(user.getMePageBackground())) {
            GlideUtil.load((ImageView) root.findViewById(R.id.iv_cover), user.getMePageBackground(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The follow lists open for the user on display: the signed-in user on the own page,
        // otherId elsewhere.
        String userId = isOwnPage() ? AccountManager.getInstance().getUserId() : otherId;
        // Follow is checked first; on another user's page, follow and the two follow lists are the
        // only clicks that go through. On the own page other stays null, so follow returns at
        // once.
        if (id == R.id.tv_follow) {
            follow();
        } else if (!isOwnPage() && id != R.id.ll_following && id != R.id.ll_follower) {
            return;
        } else if (id == R.id.tv_login) {
            ActivityLauncher.startLogin(requireActivity(), "me_login");
        } else if (id == R.id.tv_connect) {
            startBind("visitor_connect");
        } else if (id == R.id.tv_logout) {
            // A visitor is sent to the bind screen instead of being logged out; its result arrives
            // in onActivityResult.
            if (ActivityLauncher.isVisitor()) {
                startBind("logout_tip");
            } else {
                // Redraws at once, so the signed-out state shows without waiting for a resume.
                AccountManager.getInstance().logout();
                showUser(AccountManager.getInstance().getUserInfo());
            }
        } else if (id == R.id.iv_cover) {
            CoverEditorActivity.start(requireActivity(), AccountManager.getInstance().getUserInfo().getMePageBackground());
        } else if (id == R.id.tv_edit_profile) {
            startActivity(new Intent(requireContext(), ProfileEditorActivity.class));
        } else if (id == R.id.ll_following) {
            UserRelationActivity.startFollowingList(requireContext(), userId);
        } else if (id == R.id.ll_follower) {
            UserRelationActivity.startFollowerList(requireContext(), userId);
        } else if (id == R.id.tv_contacts) {
            startActivity(new Intent(requireContext(), ContactsFriendActivity.class));
        } else if (id == R.id.tv_quality) {
            startActivity(new Intent(requireContext(), QualitySettingActivity.class));
        }
    }

    /** Follows or unfollows the user shown; a signed-out user is asked to log in first. */
    private void follow() {
        if (other == null) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            ActivityLauncher.startLogin(requireActivity(), "person_follow");
            return;
        }
        // The state at click time is captured, so the reply flips from it: a not-followed user
        // becomes followed and the label reads "following".
        boolean followed = other.isFollow();
        RelationController controller = new RelationController(new SimplePlayerCallback() {
            @Override
            public void onFollowResult(String uid) {
                other.updateFollowFlag(!followed);
                ((TextView) root.findViewById(R.id.tv_follow)).setText(followed ? R.string.me_follow : R.string.following);
            }
        });
        if (followed) {
            controller.unfollow(otherId);
        } else {
            controller.follow(otherId);
        }
    }

    /**
     * Request code 1 matches the check in onActivityResult.
     */
    private void startBind(String from) {
        Intent intent = new Intent(requireContext(), BindActivity.class);
        intent.putExtra("loginfromtype", from);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returning bind_result_type 20 logs the account out; any other result only
        // redraws.
        if (requestCode == 1 && data != null && data.getIntExtra("bind_result_type", 0) == 20) {
            AccountManager.getInstance().logout();
        }
        // Runs for every result, including a cancelled bind, so the page always reflects the
        // current account.
        showUser(AccountManager.getInstance().getUserInfo());
    }
}

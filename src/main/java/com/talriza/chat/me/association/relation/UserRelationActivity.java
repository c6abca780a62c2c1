/*
 * Hosts one relation list for a user, chosen by an int type read from the launch intent: 0 shows
 * followings, 1 shows followers and 2 shows suggestions. onCreateContent reads the extras, sets
 * the layout and puts the matching fragment into the content container. The toolbar title follows
 * the same type. A missing type logs an error and returns before any layout is set.
 */
package com.talriza.chat.me.association.relation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.me.association.relation.followerlist.FollowerFragment;
import com.talriza.chat.me.association.relation.followinglist.FollowingFragment;
import com.talriza.chat.me.association.relation.suggestion.SuggestionFragment;

/**
 *关注列表 和 粉丝列表
 */

public class UserRelationActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "UserRelationActivity";

    /**
     * This is the intent key for the relation type. launch writes it, and onCreateContent reads it
     * with -1 meaning absent.
     */
    public final static String USER_RELATION_TYPE = "type";

    private int relationType = -1;
    private String userId = null;
    private String sourceTag;

    public static void startFollowerList(Context context, String userId) {
        launch(context, userId, 1, false, null);
    }

    public static void startFollowingList(Context context, String userId) {
        launch(context, userId, 0, false, null);
    }

    /**
     * Puts the type, the user id and the metadata flag on the intent. NEW_TASK lets a non-activity
     * context start the activity, and SINGLE_TOP reuses an instance that is already on top. The
     * "from" extra is added only when it is non-null; both public starters pass false and null.
     */
    private static void launch(Context context, String userId, int relationType, boolean isMetadata, String from) {
        Intent intent = new Intent(context, UserRelationActivity.class);
        intent.putExtra(USER_RELATION_TYPE, relationType);
        intent.putExtra("user_id", userId);
        intent.putExtra("Metadata", isMetadata);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (from != null) {
            intent.putExtra("from", from);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateContent(Bundle state) {
        Intent intent = getIntent();

        setTranslucentStatus(true);
        relationType = intent.getIntExtra(USER_RELATION_TYPE, -1);
        // Returning here leaves the activity with no content view and no fragment.
        if (relationType == -1) {
            Log.e(TAG, "Unknown user relation type");
            return;
        }
        userId = intent.getStringExtra("user_id");

        sourceTag = intent.getStringExtra("from");
        setContentView(R.layout.me_association_activity_user_relationship);

        findViewById(R.id.toolbar_back_btn).setOnClickListener(this);
        showRelationFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected boolean shouldInitViews() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // When the back stack is empty the first fragment is showing again, so the title is set
        // back to match the type.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            updateToolbarTitle();
        }
    }

    private void showRelationFragment() {
        updateToolbarTitle();
        if (relationType == 0) {
            replaceFragment(FollowingFragment.newInstance(userId), false);
        } else if (relationType == 1) {
            replaceFragment(FollowerFragment.newInstance(userId), false);
        } else if (relationType == 2) {
            // For type 2, the "Metadata" extra (read with default false) and the source tag are
            // passed through to the suggestion fragment.
            replaceFragment(SuggestionFragment.newInstance(false, getIntent().getBooleanExtra("Metadata", false), true,sourceTag), false);
        }
    }

    private void updateToolbarTitle() {
        int resId = 0;
        if (relationType == 0) {
            resId = R.string.following;
        } else if (relationType == 1) {
            resId = R.string.follower;
        } else if (relationType == 2) {
            resId = R.string.user_suggestions;
        }
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(resId);
    }

    /**
     * Swaps the fragment in the content container. With needBack true, the transaction is added to
     * the back stack so that back returns to the previous fragment; every call in this class
     * passes false. A null fragment is logged and ignored.
     */
    protected final void replaceFragment(Fragment fragment, boolean needBack) {
        if (fragment == null) {
            Log.e(TAG, "Bad parameter.");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_user_relation_content_layout, fragment);
        if (needBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

/*
 * Opens another user's page: both start methods put the user's id in the Intent under "user_id",
 * and the activity fills its container with a PersonFragment built from that id.
 */
package com.talriza.chat.me.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.me.person.fragment.PersonFragment;

/**
 * Another user's page, opened from a notice, the ranking or a hashtag page with the user's id.
 */
public class PersonActivity extends BaseActivity {
    private static final String EXTRA_USER_ID = "user_id";

    public static void start(Context context, AfUserInfo user) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra(EXTRA_USER_ID, user.getUserId());
        context.startActivity(intent);
    }

    /**
     * Same as start, but adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which
     * Android requires to start an activity from such a context.
     */
    public static void start3(Context context, AfUserInfo user) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra(EXTRA_USER_ID, user.getUserId());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me);
    }

    @Override
    protected void addPersonFragment(Bundle savedInstanceState) {
        // Only on first creation; after re-creation the fragment manager restores the fragment
        // already in the container, and replacing it again would throw that state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PersonFragment.newInstance(getIntent().getStringExtra(EXTRA_USER_ID)))
                    .commit();
        }
    }

    @Override
    public int getPageId() {
        return 7;
    }
}

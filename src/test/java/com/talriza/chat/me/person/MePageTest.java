package com.talriza.chat.me.person;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.click;
import static com.talriza.chat.me.ScreenDriver.idle;
import static com.talriza.chat.me.ScreenDriver.started;
import static com.talriza.chat.me.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.config.video.quality.ConfigManager;
import com.talriza.chat.me.ScreenDriver;
import com.talriza.chat.me.association.relation.UserRelationActivity;
import com.talriza.chat.me.edit.ProfileEditorActivity;
import com.talriza.chat.me.setting.settings.quality.QualitySettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me page and the screens it leads to, from the home screen's route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    private static StubServer server;
    private StubState.Account me;
    private Activity host;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void login() {
        me = server.state.createAccount();
        me.token = "token-" + me.id;
        me.profile.put("name", "Mia");
        me.profile.put("user_bio", "Hi there");
        AfUserInfo user = new AfUserInfo();
        user.setUserid(me.id);
        user.setId(me.id);
        user.setName("Mia");
        user.token = me.token;
        AccountManager.getInstance().setLoginUser(user);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the Me page the way the home screen's "me" button does. */
    private MeActivity openMe() {
        ARouter.getInstance().build("/main/me").navigation(host, 100);
        idle();
        return ScreenDriver.startedForResult(host, MeActivity.class).activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The Me page shows the signed-in user and the counts from the server.
    @Test
    public void showsSignedInUser() {
        StubState.Account fan = server.state.createAccount();
        server.state.follows.add(fan.id + "->" + me.id);
        MeActivity page = openMe();
        await(() -> "1".equals(text(page, R.id.tv_follower_count)));
        assertEquals("Mia", text(page, R.id.tv_name));
        assertEquals("Hi there", text(page, R.id.tv_bio));
        assertEquals("0", text(page, R.id.tv_following_count));
    }

    // An edited name and bio are saved on the server and shown back on the Me page.
    @Test
    public void editProfile() {
        MeActivity page = openMe();
        click(page, R.id.tv_edit_profile);
        ProfileEditorActivity editor = started(page, ProfileEditorActivity.class);
        type(editor, R.id.et_name, "Mia Rose");
        type(editor, R.id.et_bio, "Making videos");
        type(editor, R.id.et_id, "mia_rose");
        click(editor, R.id.tv_done);
        await(editor::isFinishing);
        assertEquals("Mia Rose", me.profile.get("name"));
        assertEquals("Making videos", me.profile.get("user_bio"));
        assertEquals("mia_rose", me.profile.get("user_vstatus_id"));
        assertEquals("Mia Rose", AccountManager.getInstance().getUserInfo().getName());
        page.onResume();
        idle();
        assertEquals("Mia Rose", text(page, R.id.tv_name));
    }

    // The follower list loads from the server; following back and unfollowing change its state.
    @Test
    public void followAndUnfollow() {
        StubState.Account fan = server.state.createAccount();
        fan.profile.put("name", "Fan");
        server.state.follows.add(fan.id + "->" + me.id);
        MeActivity page = openMe();
        click(page, R.id.ll_follower);
        UserRelationActivity followers = started(page, UserRelationActivity.class);
        RecyclerView list = followers.findViewById(R.id.rv_relation);
        await(() -> list.getChildCount() == 1);
        assertEquals("Fan", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        await(() -> server.state.follows.contains(me.id + "->" + fan.id));

        click(page, R.id.ll_following);
        UserRelationActivity following = started(page, UserRelationActivity.class);
        RecyclerView list2 = following.findViewById(R.id.rv_relation);
        await(() -> list2.getChildCount() == 1);
        list2.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        await(() -> !server.state.follows.contains(me.id + "->" + fan.id));
        assertTrue(server.state.follows.contains(fan.id + "->" + me.id));
    }

    // A quality picked on the quality screen is the one that video requests then carry.
    @Test
    public void videoQuality() {
        MeActivity page = openMe();
        click(page, R.id.tv_quality);
        QualitySettingActivity quality = started(page, QualitySettingActivity.class);
        RecyclerView list = quality.findViewById(R.id.rv_quality);
        idle();
        list.getChildAt(2).performClick();
        idle();
        assertEquals(1, ConfigManager.getInstance().getVideoConfig().getDefinitionType());
        assertFalse(quality.isFinishing());
    }
}

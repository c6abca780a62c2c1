package com.galviza.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.fragment.RecommendFragment;
import com.galviza.recommend.fragment.RecommendItemFragment;
import com.lannetro.stub.server.StubServer;
import com.talriza.chat.feed.video.fragment.VideoListFragment;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoListActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void addCreation(String id, String userName, String title) {
        String userId = "u_" + userName;
        server.state.accounts.computeIfAbsent(userId, k -> {
            com.lannetro.stub.server.StubState.Account a = server.state.createAccount();
            a.profile.put("name", userName);
            return a;
        });
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("creation_id", id);
        c.put("user_id", userId);
        c.put("title", title);
        c.put("creation_type", "2");
        c.put("video_url", server.baseUrl() + "files/" + id + ".mp4");
        c.put("video_cover_url", "");
        c.put("create_time", System.currentTimeMillis());
        server.state.creations.put(id, c);
    }

    static RecyclerView grid(Fragment item) {
        return item.getView() == null ? null : item.getView().findViewById(R.id.recycler_view_recommend);
    }

    /** The grid's card of the user, after laying the grid out; null while it shows none. */
    private static View card(RecyclerView grid, String user) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.tv_name);
            if (name instanceof android.widget.TextView && user.contentEquals(((android.widget.TextView) name).getText())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The home screen's recommend tab shows the server's tabs and its creations; tapping one opens
     * the player on it, and the player hands back the position it ended on.
     */
    @Test
    public void feedShowsServerCreationsAndOpensThePlayer() {
        server.state.creations.clear();
        for (int i = 1; i <= 3; i++) {
            addCreation("c" + i, "user" + i, "video " + i);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = (Fragment) ARouter.getInstance().build("/recommend/fragment").navigation();
        assertTrue(fragment instanceof RecommendFragment);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        await(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.tab_home)).getAdapter().getItemCount() == 2);
        await(() -> {
            for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
                RecyclerView grid = grid(f);
                if (f instanceof RecommendItemFragment && grid != null && ((RecommendItemFragment) f).getMAdapter() != null
                        && ((RecommendItemFragment) f).getMAdapter().getCreateIds(0).contains("c3")) {
                    return true;
                }
            }
            return false;
        });
        RecommendItemFragment item = null;
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendItemFragment) {
                item = (RecommendItemFragment) f;
            }
        }
        List<String> ids = item.getMAdapter().getCreateIds(0);
        assertTrue(ids.containsAll(java.util.Arrays.asList("c1", "c2", "c3")));
        assertTrue(ids.indexOf("local_video_1") < ids.indexOf("c1"));
        assertNotNull(server.receivedFor("vms/for-you/creation-tabs/get").get(0));

        RecyclerView grid = grid(item);
        View[] card = new View[1];
        await(() -> (card[0] = card(grid, "user2")) != null);
        card[0].findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(PlayVideoListActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PlayVideoListActivity> player = Robolectric.buildActivity(PlayVideoListActivity.class, open).setup();
        VideoListFragment list = (VideoListFragment) player.get().getSupportFragmentManager().findFragmentById(com.lannetro.lite.R.id.container);
        await(() -> list.getVideoCount() == ids.size());
        assertEquals(ids.indexOf("c2"), list.getCurrentPosition());
        assertEquals("c2", list.getVideoAt(list.getCurrentPosition()).getCreationId());

        player.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(player.get()).getResultCode());
        assertEquals(ids.indexOf("c2"), shadowOf(player.get()).getResultIntent().getIntExtra("position", -1));
    }
}

/*
 * Runs the recommend feed against a local stub server whose state the tests fill with accounts and
 * creations, opening the feed by its route inside a plain FragmentActivity. Helpers step the main
 * looper frame by frame until a condition holds, find the feed page listing a creation, lay views
 * out at 1080x1920 and drag over the grid with synthetic touches. The server starts once and is
 * shared by all tests, so each test resets the parts of its state it relies on.
 */
package com.galviza.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.fragment.RecommendFragment;
import com.galviza.recommend.fragment.RecommendItemFragment;
import com.galviza.recommend.preloading.dao.PreloadProfileHistory;
import com.galviza.recommend.preloading.dao.RecommendRoomHelper;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.common.recommend.service.IRecommendService;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoListActivityTest {
    /**
     * Shared by every test in the class; its state and request log survive from one test to the
     * next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Waits for the server's answers, a frame at a time: a feed resumed for 60 s of the clock starts
     * preloading, which at exactly 60 s posts its check again with no delay, without end.
     */
    static void await(BooleanSupplier done) {
        // 20 s of real time; each pass advances the main looper by one 16 ms frame, then sleeps 10
        // ms so network threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void addCreation(String id, String userName, String title) {
        // One account per user name: computeIfAbsent reuses the account when the same name is
        // added again.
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
        // The video is served by the stub server itself under files/ with the creation id as its
        // name.
        c.put("video_url", server.baseUrl() + "files/" + id + ".mp4");
        c.put("video_cover_url", "");
        // Adding the current size makes each later creation strictly newer even within the same
        // millisecond, e.g. c1 at t, c2 at t + 1, which the newest-first tab relies on.
        c.put("create_time", System.currentTimeMillis() + server.state.creations.size());
        server.state.creations.put(id, c);
    }

    /** The feed as the home screen opens it (by its route), in a screen of its own. */
    private static Fragment openFeed(ActivityController<FragmentActivity> host) {
        // Resolving the route must give a RecommendFragment, the same fragment the home screen
        // shows.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/recommend/fragment").navigation();
        assertTrue(fragment instanceof RecommendFragment);
        // commitNow so the fragment's view exists before the helper returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The feed's page whose list of the tab holds the creation, once it does. */
    private static RecommendItemFragment page(Fragment feed, int tabId, String creationId) {
        RecommendItemFragment[] page = new RecommendItemFragment[1];
        await(() -> {
            // Scans the feed's child pages every frame; a page counts only once its grid view and
            // adapter exist and its list for the tab holds the creation.
            for (Fragment f : feed.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendItemFragment && grid(f) != null && ((RecommendItemFragment) f).getMAdapter() != null
                        && ((RecommendItemFragment) f).getMAdapter().getCreateIds(tabId).contains(creationId)) {
                    page[0] = (RecommendItemFragment) f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** A finger drawn over the grid from y0 to y1, in steps, as a user pulls or scrolls. */
    private static void drag(RecyclerView grid, float y0, float y1) {
        // Idling a second before and after lets earlier layout, and then the fling and any load
        // the drag starts, settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart at x = 500, each a tenth of the way; from 1800 to 100 that is
            // 170 px per step.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 500, y0 + (y1 - y0) * i / 10, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 500, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static RecyclerView grid(Fragment item) {
        // Null before the page has created its view.
        return item.getView() == null ? null : item.getView().findViewById(R.id.recycler_view_recommend);
    }

    private static void layout(View view) {
        // Exact 1080x1920 specs let the grid lay out children without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The grid's card of the user, after laying the grid out; null while it shows none. */
    private static View card(RecyclerView grid, String user) {
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.tv_name);
            // A card matches when its tv_name text equals the user name.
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
        // Creations from earlier tests are cleared so the list holds only c1 to c3 and the bundled
        // videos.
        server.state.creations.clear();
        for (int i = 1; i <= 3; i++) {
            addCreation("c" + i, "user" + i, "video " + i);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = openFeed(host);

        await(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.tab_home)).getAdapter().getItemCount() == 2);
        RecommendItemFragment item = page(fragment, 0, "c3");
        List<String> ids = item.getMAdapter().getCreateIds(0);
        assertTrue(ids.containsAll(java.util.Arrays.asList("c1", "c2", "c3")));
        // Bundled videos come before the server's creations.
        assertTrue(ids.indexOf("local_video_1") < ids.indexOf("c1"));
        // Proves the tab list was fetched from the server.
        assertNotNull(server.receivedFor("vms/for-you/creation-tabs/get").get(0));

        RecyclerView grid = grid(item);
        View[] card = new View[1];
        await(() -> (card[0] = card(grid, "user2")) != null);
        card[0].findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The card starts the player for a result; its intent is reused to build the player
        // itself.
        Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(PlayVideoListActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PlayVideoListActivity> player = Robolectric.buildActivity(PlayVideoListActivity.class, open).setup();
        VideoListFragment list = (VideoListFragment) player.get().getSupportFragmentManager().findFragmentById(com.lannetro.lite.R.id.container);
        await(() -> list.getVideoCount() == ids.size());
        // The player opens on the tapped creation, at the same index as in the feed's list.
        assertEquals(ids.indexOf("c2"), list.getCurrentPosition());
        assertEquals("c2", list.getVideoAt(list.getCurrentPosition()).getCreationId());
        // the server video played counts in the data-saving tally that the home screen's exit dialog tells
        IRecommendService tally = (IRecommendService) ARouter.getInstance().build("/recommend/service").navigation();
        await(() -> tally.getSaveSize() == 500);

        player.get().finish();
        assertEquals(Activity.RESULT_OK, shadowOf(player.get()).getResultCode());
        // Finishing hands the position back under the extra "position".
        assertEquals(ids.indexOf("c2"), shadowOf(player.get()).getResultIntent().getIntExtra("position", -1));

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.onBackPressed();
        home.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The exit dialog's message, read after the two back presses, must show the 500 tallied
        // above.
        assertEquals(home.getString(com.lannetro.home.R.string.home_save_exit_tips, 500), message.getText().toString());
    }

    /**
     * Past a first start's load (no loading square left over the grid), scrolls to the end ask for
     * page 2 and then page 3, each once; a pull brings a creation posted since.
     */
    @Test
    public void pullRefreshesAndScrollLoadsTheNextPage() {
        server.state.creations.clear();
        // The request log is cleared so only this test's page requests are counted.
        server.received.clear();
        for (int i = 1; i <= 35; i++) {
            addCreation("c" + i, "user" + i, "video " + i);
        }
        Fragment feed = openFeed(Robolectric.buildActivity(FragmentActivity.class).setup());
        RecommendItemFragment item = page(feed, 0, "c35");
        // With 35 creations the first page is already shown and the loading view is gone.
        assertEquals(View.GONE, item.getView().findViewById(R.id.iv_loading).getVisibility());
        RecyclerView grid = grid(item);
        // Called for its layout of the grid, so the drags below act on laid-out cards.
        card(grid, "user35");

        for (String last : List.of("c16", "c6")) {
            drag(grid, 1800, 100);
            // Each drag must bring its creation in before the next one, so every page request
            // follows a finished load.
            await(() -> item.getMAdapter().getCreateIds(0).contains(last));
        }
        List<String> pages = new java.util.ArrayList<>();
        server.receivedFor("vms/for-you/creation-list/get").forEach(r -> pages.add(r.params.get("page")));
        // Pages 1, 2 and 3 each asked exactly once: a drag to the end must not repeat a request.
        assertEquals(List.of("1", "2", "3"), pages);

        grid.scrollToPosition(0);
        addCreation("c36", "user36", "video 36");
        // Back at the top, a downward drag pulls to refresh and must bring in c36, added after the
        // first load.
        drag(grid, 100, 1000);
        await(() -> item.getMAdapter().getCreateIds(0).contains("c36"));
    }

    /** The NEW tab of the strip shows its own page, the newest creations first. */
    @Test
    public void newTabShowsTheNewestCreations() {
        server.state.creations.clear();
        for (int i = 1; i <= 12; i++) {
            addCreation("c" + i, "user" + i, "video " + i);
        }
        Fragment feed = openFeed(Robolectric.buildActivity(FragmentActivity.class).setup());
        RecyclerView tabs = feed.getView().findViewById(R.id.tab_home);
        await(() -> tabs.getAdapter().getItemCount() == 2);
        page(feed, 0, "c12");
        // The strip has to be laid out before its second tab exists as a child to click.
        layout(tabs);
        tabs.getChildAt(1).performClick();
        RecommendItemFragment latest = page(feed, 1, "c12");
        // Tab 1 orders by creation time, so the three last added come first.
        assertEquals(List.of("c12", "c11", "c10"), latest.getMAdapter().getCreateIds(1).subList(0, 3));
    }

    /** Offline, the grid shows below the network tip, with the creations kept for offline use. */
    @Test
    public void offlineGridShowsThePreloadedCreations() {
        PreloadProfileHistory kept = new PreloadProfileHistory();
        kept.setCreationId("pre1");
        kept.setCreationType(2);
        kept.setData("{\"creation_id\":\"pre1\",\"creation_type\":2,\"userinfo\":{\"name\":\"user1\"}}");
        // A row kept for offline use is written straight into the Room database before the feed
        // opens.
        RecommendRoomHelper.Companion.getInstance().room(RuntimeEnvironment.getApplication()).preloadProfileHistoryDao().insert(kept);

        Application app = RuntimeEnvironment.getApplication();
        // No active network makes the feed start offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Fragment feed = openFeed(Robolectric.buildActivity(FragmentActivity.class).setup());
        RecommendItemFragment item = page(feed, 0, "pre1");
        assertNotNull(feed.getView().findViewById(R.id.network_disconnect_tip));
        RecyclerView grid = grid(item);
        // The grid must take space below the tip and show more than one child.
        await(() -> grid.getHeight() > 0 && grid.getChildCount() > 1);
    }

    /** The two bundled videos show their covers, copied to the app's folder, and play from there. */
    @Test
    public void bundledVideosShowTheirCoversAndPlay() {
        // With no server creations only the bundled videos remain.
        server.state.creations.clear();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecommendItemFragment item = page(openFeed(host), 0, "local_video_2");
        View[] card = new View[1];
        await(() -> (card[0] = card(grid(item), "Lannetro")) != null
                && ((ImageView) card[0].findViewById(R.id.iv_recommend)).getDrawable() != null);
        card[0].findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        PlayVideoListActivity player = Robolectric.buildActivity(PlayVideoListActivity.class, open).setup().get();
        VideoListFragment list = (VideoListFragment) player.getSupportFragmentManager().findFragmentById(com.lannetro.lite.R.id.container);
        // Waits until the player manager is playing the URL of the current video.
        await(() -> list.getVideoCount() > 0 && list.getVideoAt(list.getCurrentPosition()).getUrl().equals(player.getPlayerManager().getUrl()));
        // That URL is a local file path, so the bundled video plays from the app's storage.
        assertTrue(new File(player.getPlayerManager().getUrl()).isFile());
    }
}

/*
 * Builds a small leaderboard in the StubServer's state (creators, their creations and like
 * counts), logs in a new account, and opens ExplorerRankingActivity from a plain host activity
 * through ScreenDriver. The test reads creator rows from the laid-out RecyclerView, clicks follow
 * and then unfollow, and uses await until both the server's follow set and the row labels change.
 * Reloading through onRefreshData shows that the board picks up a creator added after it first
 * loaded.
 */
package com.talriza.chat.discover;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.idle;
import static com.talriza.chat.me.ScreenDriver.layout;
import static com.talriza.chat.me.ScreenDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.discover.explore.activity.ExplorerRankingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The leaderboard (nothing in the app opens it yet), started as an activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerRankingActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Makes an account and one creation, then adds one like per new throwaway account as
     * "likerId:creationId". For example, likes 3 adds three accounts and three entries for that
     * creation.
     */
    private static StubState.Account creator(String name, String creationId, int likes) {
        StubState.Account account = server.state.createAccount();
        account.profile.put("name", name);
        Map<String, Object> creation = new LinkedHashMap<>();
        creation.put("creation_id", creationId);
        creation.put("user_id", account.id);
        server.state.creations.put(creationId, creation);
        for (int i = 0; i < likes; i++) {
            server.state.likes.add(server.state.createAccount().id + ":" + creationId);
        }
        return account;
    }

    /** The rows' names, top first, and the row of {@code name}. */
    private static List<View> rows(RecyclerView list, List<String> names) {
        // The list is laid out first so the RecyclerView has child views; only rows that fit on
        // the laid-out area are read.
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.iv_name);
            // Children without an iv_name view are left out, so the returned rows and the names
            // line up index for index.
            if (name != null) {
                names.add(name.getText().toString());
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String followText(RecyclerView list, int row) {
        // Rows are read again on each call, so the label comes from whichever view is bound to
        // that position now.
        return ((TextView) rows(list, new ArrayList<>()).get(row).findViewById(R.id.follow_text)).getText().toString();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search for the first TextView whose text equals the string; the loop
        // condition stops at views that are not ViewGroups, and null means no match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Top creators ranked by the likes the server holds; follow and unfollow change its follows.
    @Test
    public void topCreatorsFollowAndUnfollow() {
        StubState.Account me = server.state.createAccount();
        // The same token is put on the logged-in user below, so the app's requests carry this
        // account's token.
        me.token = "token-" + me.id;
        AfUserInfo user = new AfUserInfo();
        user.setUserid(me.id);
        user.setId(me.id);
        user.setName("Mia");
        user.token = me.token;
        AccountManager.getInstance().setLoginUser(user);
        StubState.Account star = creator("Star", "r1", 3);
        // Star gets 3 likes and Rising gets 1, so Star is expected first.
        creator("Rising", "r2", 1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExplorerRankingActivity.start(host, "lannetro_board_tc");
        // start only asks the host to start the screen; started takes that intent off the host and
        // builds the activity from it.
        ExplorerRankingActivity page = started(host, ExplorerRankingActivity.class);
        RecyclerView list = page.findViewById(R.id.user_recyclerview);
        TextView title = page.findViewById(R.id.tv_titile);
        await(() -> "Top Creators".contentEquals(title.getText()));
        List<String> names = new ArrayList<>();
        List<View> rows = rows(list, names);
        assertEquals(List.of("Star", "Rising"), names);
        // nothing covers the board
        ViewGroup content = page.findViewById(android.R.id.content);
        // The last child of the content view must hold the list, so no later-added view sits over
        // the board.
        assertEquals(list, content.getChildAt(content.getChildCount() - 1).findViewById(R.id.user_recyclerview));
        assertEquals("3", ((TextView) rows.get(0).findViewById(R.id.iv_get)).getText().toString());
        assertEquals("Mia", ((TextView) page.findViewById(R.id.rank_bottom_bar).findViewById(R.id.iv_name)).getText().toString());

        rows.get(0).findViewById(R.id.follow_text).performClick();
        // Follows are stored as "followerId->creatorId".
        await(() -> server.state.follows.contains(me.id + "->" + star.id));

        await(() -> page.getString(R.string.following).equals(followText(list, 0)));

        // the board loaded again (as its retry does) shows what the server holds now
        creator("Newcomer", "r3", 5);
        // Newcomer has 5 likes, so the expected order becomes Newcomer, Star, Rising, and Star's
        // following label moves to row 1.
        page.onRefreshData(new RefreshEvent(92));
        List<String> again = new ArrayList<>();
        await(() -> {
            again.clear();
            rows(list, again);
            // Waits for three rows because the old two-row board stays until the reload lands.
            return again.size() == 3;
        });
        assertEquals(List.of("Newcomer", "Star", "Rising"), again);
        assertEquals(page.getString(R.string.following), followText(list, 1));

        // Runs the main looper ahead 2.1 seconds so delayed work settles before the unfollow
        // click.
        idle();
        rows(list, new ArrayList<>()).get(1).findViewById(R.id.follow_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unfollow asks for confirmation first; the yes button is found by its text inside the
        // dialog's decor view.
        View yes = withText(dialog.getWindow().getDecorView(), page.getString(R.string.yes));
        assertNotNull(yes);
        yes.performClick();
        // The follow entry disappears only after yes is clicked.
        await(() -> !server.state.follows.contains(me.id + "->" + star.id));

        // the first row opens on its creator's videos: a strip of covers as tall as the row
        await(() -> ((ViewGroup) rows(list, new ArrayList<>()).get(0).findViewById(R.id.rank_videos)).getChildCount() == 1);
        View row = rows(list, new ArrayList<>()).get(0);
        // Compares the first cover's height with the row item's height after both have been laid
        // out.
        assertTrue(((ViewGroup) row.findViewById(R.id.rank_videos)).getChildAt(0).getHeight() >= row.findViewById(R.id.item).getHeight());
    }
}

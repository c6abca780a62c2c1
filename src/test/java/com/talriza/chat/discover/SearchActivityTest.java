/*
 * Tests search in two ways. The first test seeds the StubServer with two accounts, a creation with
 * hashtags and a sound, and a duet with one join; it then opens the search page through ARouter,
 * types a word, and compares the result list's row texts in order. The second test drives
 * SearchResultPresenter directly with a hand-written view. It shows that a search made before
 * attachView does not keep a later search from being answered.
 */
package com.talriza.chat.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.discover.common.protocal.impl.SearchResultPresenter;
import com.talriza.chat.discover.search.contract.SearchResultView;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Lays the list out on 1080x1920 so its rows exist; every child is cast to TextView, so any
     * other row view throws ClassCastException.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring alone does not create child views; layout is what fills the RecyclerView with
        // its rows.
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** A word typed on the search page finds the users, hashtags, sounds and duets the server holds. */
    @Test
    public void searchFindsUsersHashtagsSoundsAndDuets() throws Exception {
        StubState.Account dancer = server.state.createAccount();
        dancer.profile.put("name", "Dancer Queen");
        StubState.Account other = server.state.createAccount();
        other.profile.put("name", "Bob");
        Map<String, Object> creation = new LinkedHashMap<>();
        creation.put("creation_id", "s1");
        creation.put("user_id", other.id);
        creation.put("title", "Moves #dance #fun");
        creation.put("music_id", "m1");
        creation.put("music_title", "Dance Monkey");
        creation.put("create_time", 1L);
        // s1 gives the hashtags and the sound that the search word should match.
        server.state.creations.put("s1", creation);
        Map<String, Object> duet = new LinkedHashMap<>();
        duet.put("creation_id", "s2");
        duet.put("user_id", dancer.id);
        duet.put("title", "Dance along");
        server.state.creations.put("s2", duet);
        Map<String, Object> joined = new LinkedHashMap<>();
        joined.put("creation_id", "s3");
        joined.put("user_id", other.id);
        // s3 points at s2 through duet_id, making s2 a duet with one creation joined to it.
        joined.put("duet_id", "s2");
        server.state.creations.put("s3", joined);

        // Navigation only asks for the start; Robolectric records the intent instead of launching,
        // so it is taken off the application's shadow and built here.
        ARouter.getInstance().build("/main/search").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // Drains the main looper so work posted during setup runs before the word is typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.search_input)).setText("dance");
        activity.findViewById(R.id.search_go).performClick();
        RecyclerView list = activity.findViewById(R.id.search_results);
        long end = System.currentTimeMillis() + 20000;
        // Polls until the adapter holds any item or 20 seconds pass. There is no timeout
        // assertion, so a timeout shows up as a failed row comparison.
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        List<String> rows = rows(list);
        // One row for each kind, in the order user, hashtag, sound, duet, each with its own
        // prefix: "@" before the name, "#" before the tag, a music note before the sound title,
        // and the bare duet title.
        assertEquals(List.of("@Dancer Queen", "#dance", "\u266A Dance Monkey", "Dance along"), rows);
        // Confirms the typed word reached the server as the query parameter of the search-keyword
        // request.
        assertEquals("dance", server.receivedFor("vms/search/search-keyword").get(0).params.get("query"));

    }

    /** A search asked for before the results view is attached does not block the searches after it. */
    @Test
    public void searchBeforeTheViewIsAttachedDoesNotBlockLaterSearches() throws Exception {
        SearchResultPresenter presenter = new SearchResultPresenter();
        // Called with no view attached, so the answer to this search has no view to reach.
        presenter.search("early", 0, 20, 0);
        List<String> answers = new CopyOnWriteArrayList<>();
        // Records each callback as a short string, so the check can see both how many answers came
        // and what kind they were.
        SearchResultView view = new SearchResultView() {
            @Override
            public void onResultsLoaded(List<AfUserInfo> user, List<AfInvestInfo> video, List<AfMusicColletInfo> sound,
                                        List<AfDuetInfo> duet, Object delegate) {
                answers.add("loaded");
            }

            @Override
            public void onResultsError(int type, int errorCode, String response, Object delegate) {
                answers.add("error " + errorCode);
            }
        };
        presenter.attachView(view);
        presenter.search("dance", 0, 20, 0);
        long end = System.currentTimeMillis() + 20000;
        // Stops at the first answer. The list must then be exactly one "loaded", so an error
        // answer, two answers, or no answer all fail.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(List.of("loaded"), answers);
    }
}

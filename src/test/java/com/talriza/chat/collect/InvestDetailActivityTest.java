/*
 * Runs hashtag and duet pages against an in-process stub server shared by every test. The post
 * helper writes creations straight into the server state, and ScreenDriver's helpers click, wait,
 * lay out and pick up started screens. Pages are reached the way the app reaches them: through
 * router routes and the deep link service, followed by building the started intent by hand. App
 * index entries are read from the private list of Firebase user actions by reflection. Event
 * handling on a page is checked by catching the bus's subscriber exception events for that page
 * alone. The music test queues AsyncTask work in a list so that it decides when downloads run.
 */
package com.talriza.chat.collect;

import static com.talriza.chat.me.ScreenDriver.await;
import static com.talriza.chat.me.ScreenDriver.click;
import static com.talriza.chat.me.ScreenDriver.idle;
import static com.talriza.chat.me.ScreenDriver.layout;
import static com.talriza.chat.me.ScreenDriver.next;
import static com.talriza.chat.me.ScreenDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.android.material.tabs.TabLayout;
import com.lannetro.common.main.service.IDeepLinkService;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.camera.upload.VideoPhotoActivity;
import com.talriza.chat.collect.activity.InvestDetailActivity;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.discover.SearchActivity;
import com.talriza.chat.event.FollowEvent;
import com.talriza.chat.event.LoginStateEvent;
import com.talriza.chat.invest.fragment.HottestVideoFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A hashtag found by search opens its page, which lists its videos and follows its creator; a link
 * to a hashtag opens its page, which is in the app index while it is in view; a duet's link opens
 * its page, which lists the videos that joined it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestDetailActivityTest {
    /**
     * Shared across tests, so creations and accounts from earlier tests stay in the state.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Stores a creation whose create_time is one more than the number of creations before it, so
     * each later post is newer. For example, c1 gets n+1 and c2 gets n+2.
     */
    private static void post(String id, String userId, String title) {
        Map<String, Object> creation = new LinkedHashMap<>();
        creation.put("creation_id", id);
        creation.put("user_id", userId);
        creation.put("title", title);
        creation.put("create_time", (long) server.state.creations.size() + 1);
        server.state.creations.put(id, creation);
    }

    @Test
    public void hashtagPageShowsVideosAndFollowsCreator() {
        StubState.Account creator = server.state.createAccount();
        creator.profile.put("name", "Ada");
        StubState.Account me = server.state.createAccount();
        // The stub account's token is set explicitly so the logged-in user's requests carry a
        // value the server knows.
        me.token = "token-" + me.id;
        AfUserInfo user = new AfUserInfo();
        user.setUserid(me.id);
        user.token = me.token;
        AccountManager.getInstance().setLoginUser(user);
        post("c1", creator.id, "First #dance");
        post("c2", me.id, "Mine #dance");
        post("c3", creator.id, "Other #song");

        // The search route starts an activity without running it. Its intent is taken from the
        // started queue and built by hand.
        ARouter.getInstance().build("/main/search").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("dance");
        click(search, R.id.search_go);
        RecyclerView results = search.findViewById(R.id.search_results);
        await(() -> results.getAdapter().getItemCount() > 0);
        // Lays out the results so that their child views exist for the tap.
        layout(results);
        results.getChildAt(0).performClick();
        InvestDetailActivity page = started(search, InvestDetailActivity.class);

        HottestVideoFragment hot = page.findFragment(HottestVideoFragment.class);
        RecyclerView videos = (RecyclerView) hot.getView();
        // Only c1 and c2 mention #dance, so the hashtag lists exactly two videos.
        await(() -> videos.getAdapter().getItemCount() == 2);
        layout(videos);
        assertEquals("dance", ((TextView) page.findViewById(R.id.tv_invest_title)).getText().toString());
        assertEquals("Ada", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // Reads the second child of each item as its text. "Mine #dance" (c2, posted later) comes
        // before "First #dance" (c1), which matches newest first by create_time.
        assertEquals(List.of("Mine #dance", "First #dance"), List.of(
                ((TextView) ((android.view.ViewGroup) videos.getChildAt(0)).getChildAt(1)).getText().toString(),
                ((TextView) ((android.view.ViewGroup) videos.getChildAt(1)).getChildAt(1)).getText().toString()));

        click(page, R.id.btn_follow);
        // The server records a follow as "follower->followed".
        await(() -> server.state.follows.contains(me.id + "->" + creator.id));
        assertTrue(server.receivedFor("play/check-follow").size() > 0);
        // The page's second tab carries the "latest" label.
        assertEquals(page.getString(R.string.latest), ((TabLayout) page.findViewById(R.id.v_tablayout)).getTabAt(1).getText().toString());

        // the share sheet's copy link puts the hashtag's share link on the clipboard
        click(page, R.id.iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager clipboard = page.getSystemService(ClipboardManager.class);
        await(clipboard::hasPrimaryClip);
        // The copied link is the server's base URL followed by share/hashtag/ and the tag.
        assertEquals(server.baseUrl() + "share/hashtag/dance", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A duet link opens the duet's page, which lists the videos that joined it. */
    @Test
    public void duetLinkShowsItsVideos() {
        StubState.Account ada = server.state.createAccount();
        ada.profile.put("name", "Ada");
        post("d0", ada.id, "Sing with me");
        post("d1", server.state.createAccount().id, "Joined one");
        post("d2", server.state.createAccount().id, "Joined two");
        // Setting duet_id to d0 makes d1 and d2 the videos that joined d0's duet, while d0 itself
        // supplies the title and creator.
        server.state.creations.get("d1").put("duet_id", "d0");
        server.state.creations.get("d2").put("duet_id", "d0");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((IDeepLinkService) ARouter.getInstance().build("/message/deep_link").navigation())
                .routeUri(host, "lannetro://open/duet?duetVideoId=d0", "link");
        InvestDetailActivity page = started(host, InvestDetailActivity.class);
        RecyclerView videos = (RecyclerView) page.findFragment(HottestVideoFragment.class).getView();
        await(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("Sing with me", ((TextView) page.findViewById(R.id.tv_invest_title)).getText().toString());
        assertEquals("Ada", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void hashtagLinkPageIsIndexedWhileInView() {
        post("c9", server.state.createAccount().id, "Wheels #skate");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((IDeepLinkService) ARouter.getInstance().build("/message/deep_link").navigation())
                .routeUri(home, "lannetro://open/activity?activityid=skate", "deeplink");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InvestDetailActivity> page = Robolectric.buildActivity(InvestDetailActivity.class, open).setup();
        // Reads the private inProgress list of Firebase user actions by reflection. An entry
        // appears when the page starts its app index action.
        List<Object> inProgress = ReflectionHelpers.getField(FirebaseUserActions.getInstance(), "inProgress");
        await(() -> !inProgress.isEmpty());
        assertEquals("skate", ReflectionHelpers.getField(inProgress.get(0), "name"));
        // The indexed URL is the hashtag share URL followed by "/skate".
        assertEquals(DialogStyles.investShareUrl + "/skate", ReflectionHelpers.getField(inProgress.get(0), "url"));

        // Pausing and stopping the page should end the action, leaving the list empty.
        page.pause().stop();
        assertTrue(inProgress.isEmpty());
    }

    /** Keeps the failures that the event bus reports of one subscriber. */
    public static class BusFailures {
        private final Object subscriber;
        /**
         * Failures are kept only when the causing subscriber is the very page given, compared by
         * identity.
         */
        final List<Throwable> seen = new ArrayList<>();

        BusFailures(Object subscriber) {
            this.subscriber = subscriber;
        }

        public void onEvent(SubscriberExceptionEvent event) {
            if (event.causingSubscriber == subscriber) {
                seen.add(event.throwable);
            }
        }
    }

    /** Posts an event on the app's bus and returns what the page failed with while taking it. */
    private static List<Throwable> postTo(Object page, Object event) {
        // Failures are collected only while this collector is registered. A page handler that does
        // not run within post would report nothing here.
        BusFailures failures = new BusFailures(page);
        EventBus.getDefault().register(failures);
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(failures);
        return failures.seen;
    }

    /** On a hashtag's page, upload in the record selector opens the upload picker. */
    @Test
    public void hashtagUploadOpensUploadPicker() {
        post("u1", server.state.createAccount().id, "Ride #bike");
        // Type 0 with a hashtag_id opens the hashtag page for "bike".
        ARouter.getInstance().build("/main/invest").withInt("invest_type", 0).withString("hashtag_id", "bike").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvestDetailActivity page = Robolectric.buildActivity(InvestDetailActivity.class, open).setup().get();
        await(() -> "bike".equals(((TextView) page.findViewById(R.id.tv_invest_title)).getText().toString()));
        click(page, R.id.ib_record);
        // The record button opens a selector dialog. Its upload option should start the upload
        // picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_video).performClick();
        assertEquals(VideoPhotoActivity.class.getName(), next(page).intent.getComponent().getClassName());
    }

    /** A tap on a duet's music before its track is on disk downloads it, and the music button comes back. */
    @Test
    public void musicTappedBeforeDownloadComesBack() {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is queued in the list instead of run, so the track is not yet on disk
        // when the music button is tapped. The finally block restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        post("m0", server.state.createAccount().id, "Hum along");
        // Stores a 4096-byte track on the server and sets its URL as the duet's music_url.
        server.state.creations.get("m0").put("music_url", server.state.storeFile("hum.mp3", "audio/mpeg", new byte[4096]));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((IDeepLinkService) ARouter.getInstance().build("/message/deep_link").navigation())
                .routeUri(host, "lannetro://open/duet?duetVideoId=m0", "link");
        ActivityController<InvestDetailActivity> page = Robolectric.buildActivity(InvestDetailActivity.class, next(host).intent).setup();
        try {
            // Waits until the page has queued its download, then taps music while the download is
            // still pending.
            await(() -> !downloads.isEmpty());
            click(page.get(), R.id.iv_music);
            // Runs the queued tasks in order until none remain, including any that a finished task
            // adds.
            while (!downloads.isEmpty()) {
                downloads.remove(0).run();
            }
            // Idling delivers what the finished download posted back to the main thread, before
            // the music button's visibility is checked.
            idle();
            assertEquals(View.VISIBLE, page.get().findViewById(R.id.iv_music).getVisibility());
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            page.pause().stop();
        }
    }

    /** A login while a hashtag page opened by its id has no details yet is taken without failing. */
    @Test
    public void loginBeforeHashtagDetailsIsTaken() {
        // No creation carries the tag "unknown", so the page stays without hashtag details while
        // the login event arrives.
        ARouter.getInstance().build("/main/invest").withInt("invest_type", 0).withString("hashtag_id", "unknown").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvestDetailActivity page = Robolectric.buildActivity(InvestDetailActivity.class, open).setup().get();
        assertEquals(List.of(), postTo(page, new LoginStateEvent(false)));
    }

    /** A follow made elsewhere, while a hashtag link's page has no creator yet, is taken without failing. */
    @Test
    public void followBeforeHashtagCreatorIsTaken() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ((IDeepLinkService) ARouter.getInstance().build("/message/deep_link").navigation())
                .routeUri(home, "lannetro://open/activity?activityid=unknown", "deeplink");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InvestDetailActivity> page = Robolectric.buildActivity(InvestDetailActivity.class, open).setup();
        // "unknown" matches no hashtag, so the page has no creator when a follow of another user
        // is posted to it.
        List<Throwable> failures = postTo(page.get(), FollowEvent.create("someone"));
        page.pause().stop();
        assertEquals(List.of(), failures);
    }
}

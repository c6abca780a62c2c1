/*
 * Tests the recommend module's page services, data-saving tally, preload service and bundled
 * offline videos against a StubServer started once for the whole class. Helpers fill the server's
 * creation table, build page requests, and drive one refresh or load-more call to its first
 * emitted ProfileResultEvent. The tests then check page sizes, paging state and cache contents.
 * Server state is shared across tests, so tests that need creations reset them first, and checks
 * on sent requests read only the latest one. Services come either from ARouter paths or are
 * constructed directly.
 */
package com.galviza.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.local.LocalVideoManager;
import com.galviza.recommend.manager.IProfileInfoService;
import com.galviza.recommend.service.InvestProfilePageListService;
import com.galviza.recommend.service.RecommendProfilePageListService;
import com.galviza.recommend.service.UserLikeProfilePageListService;
import com.galviza.recommend.service.UserProfilePageListService;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.bean.ProfileResultEvent;
import com.lannetro.common.me.service.ProfilePageService;
import com.lannetro.common.recommend.service.IRecommendPreloadService;
import com.lannetro.common.recommend.service.IRecommendService;
import com.lannetro.stub.server.StubServer;

import io.reactivex.observers.TestObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecommendServicesTest {
    /**
     * Started once for the class and shared by all its tests; its state holds the creations, likes
     * and received requests that tests set up and check.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Replaces the server's creations with ids p1 to p(count), all owned by user u1 and of
     * creation type 2; a count of 12 gives one full page of 10 plus a page of 2.
     */
    private static void addCreations(int count) {
        server.state.creations.clear();
        for (int i = 1; i <= count; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("creation_id", "p" + i);
            c.put("user_id", "u1");
            c.put("title", "video " + i);
            c.put("creation_type", "2");
            c.put("video_url", server.baseUrl() + "files/p" + i);
            // create_time is 1000 + i, so p1 gets 1001 and p12 gets 1012, each distinct.
            c.put("create_time", 1000L + i);
            server.state.creations.put("p" + i, c);
        }
    }

    /**
     * The tab id picks the service key, so tab 0 and tab 1 map to different page services; page
     * size 10 sets the split of 12 creations into 10 and 2.
     */
    private static ProfileRequestBean request(int tabId) {
        ProfileRequestBean bean = new ProfileRequestBean();
        bean.setTabId(tabId);
        bean.setRequestType(2);
        bean.setPageSize(10);
        bean.setPageNum(1);
        return bean;
    }

    private static ProfileResultEvent page(ProfilePageService list, boolean refresh) {
        // The observer is attached before the call that starts the load, so the event it emits is
        // not missed; take(1) completes the stream after that first event so awaitDone can return.
        TestObserver<ProfileResultEvent> result = list.getProfileObservable().take(1).test();
        if (refresh) {
            list.refresh(request(0));
        } else {
            // loadMore also gets a bean with page number 1; the service advances its own page
            // count, as hotList.getPageNum() shows.
            list.loadMore(request(0));
        }
        result.awaitDone(20, TimeUnit.SECONDS);
        // If no event came within 20 seconds, values() is empty and get(0) throws, failing the
        // test.
        return result.values().get(0);
    }

    /** One page service a tab: the feed's page list pages through the server's creations once each. */
    @Test
    public void profileServicePagesEachTabOnItsOwnList() {
        addCreations(12);
        // The manager comes from its ARouter path, and keys are derived from the request bean
        // rather than written as fixed strings.
        IProfileInfoService service = (IProfileInfoService) ARouter.getInstance().build("/recommend/profileinfo_manager").navigation();
        String hot = service.getProfileServiceKey(request(0));
        String latest = service.getProfileServiceKey(request(1));
        ProfilePageService hotList = service.getProfileService(hot);
        assertTrue(hotList instanceof RecommendProfilePageListService);
        assertNotSame(hotList, service.getProfileService(latest));
        // A second lookup by the same key returns the same instance, so paging state stays on one
        // list per tab.
        assertSame(hotList, service.getProfileService(hot));

        ProfileResultEvent first = page(hotList, true);
        assertEquals(10, first.getResponse().getData().size());
        assertTrue(first.getResponse().getHasNext());
        ProfileResultEvent second = page(hotList, false);
        assertEquals(2, second.getResponse().getData().size());
        // The page number starts at 1 and the two loads leave it at 3.
        assertEquals(3, hotList.getPageNum());
        // The cache keeps entries from both pages, keyed by creation id: 10 + 2 = 12.
        List<String> ids = new ArrayList<>(hotList.getAllCacheData().blockingFirst().keySet());
        assertEquals(12, ids.size());

        // The first page is handed to updateProfileInfoList, after which a lookup by its first
        // creation id returns an entry with the same id.
        service.updateProfileInfoList(first.getResponse().getData());
        AfVideoInfo cached = service.getProfileDetail(first.getResponse().getData().get(0).getCreationId());
        assertEquals(first.getResponse().getData().get(0).getCreationId(), cached.getCreationId());
    }

    /** The feed's page request sends the bean's request type as its data type. */
    @Test
    public void recommendPageSendsTheRequestTypeAsDataType() {
        addCreations(1);
        page(new RecommendProfilePageListService(), true);
        // The server is shared, so earlier tests may have sent requests to this path too; only the
        // last recorded request belongs to this refresh.
        List<StubServer.Received> sent = server.receivedFor("vms/for-you/creation-list/get");
        // request(0) sets request type 2, which must arrive as the string "2" in data_type.
        assertEquals("2", sent.get(sent.size() - 1).params.get("data_type"));
    }

    /**
     * Works like page(), but the bean only overrides getUserId to u1, the owner of every creation
     * from addCreations; its other fields keep their defaults.
     */
    private static ProfileResultEvent userPage(ProfilePageService list, boolean refresh) {
        ProfileRequestBean bean = new ProfileRequestBean() {
            @Override
            public String getUserId() {
                return "u1";
            }
        };
        TestObserver<ProfileResultEvent> result = list.getProfileObservable().take(1).test();
        if (refresh) {
            list.refresh(bean);
        } else {
            list.loadMore(bean);
        }
        result.awaitDone(20, TimeUnit.SECONDS);
        return result.values().get(0);
    }

    /** The liked list keeps each loaded profile in its cache. */
    @Test
    public void likedListCachesLoadedProfiles() {
        addCreations(3);
        for (int i = 1; i <= 3; i++) {
            // Likes are stored as "user:creation", so u1 likes p1 to p3.
            server.state.likes.add("u1:p" + i);
        }
        UserLikeProfilePageListService likes = new UserLikeProfilePageListService();
        userPage(likes, true);
        // All three liked creations are in the cache after one refresh.
        assertEquals(3, likes.getAllCacheData().blockingFirst().size());
    }

    /** The uploads list caches every page loaded since its refresh, not just the last one. */
    @Test
    public void uploadsListCachesAllLoadedPages() {
        addCreations(12);
        UserProfilePageListService uploads = new UserProfilePageListService();
        assertEquals(10, userPage(uploads, true).getResponse().getData().size());
        assertEquals(2, userPage(uploads, false).getResponse().getData().size());
        // 10 from the refresh plus 2 from the load-more: load-more adds to the cache instead of
        // resetting it.
        assertEquals(12, uploads.getAllCacheData().blockingFirst().size());
    }

    /** A hashtag key (type 8) gets the hashtag's page list. */
    @Test
    public void hashtagKeyMakesTheHashtagList() {
        IProfileInfoService service = (IProfileInfoService) ARouter.getInstance().build("/recommend/profileinfo_manager").navigation();
        // The key is passed as a raw string; its leading 8 selects the hashtag list.
        assertTrue(service.getProfileService("8_dance_0") instanceof InvestProfilePageListService);
    }

    /** The data-saving tally counts each distinct remote video and photo once, until cleared. */
    @Test
    public void savingTallyCountsDistinctRemoteItems() {
        IRecommendService tally = (IRecommendService) ARouter.getInstance().build("/recommend/service").navigation();
        // The tally comes from a route and may hold counts from earlier tests, so it is cleared
        // before counting.
        tally.clearCache();
        AfVideoInfo video = new AfVideoInfo();
        video.setCreationId("v1");
        video.video = new ProfileInfo.VideoDetail();
        video.setUrl("http://127.0.0.1/v1.mp4");
        tally.viewVideo(video);
        // Viewing the same video twice adds to the tally only once.
        tally.viewVideo(video);
        ProfileInfo.PicItem photo = new ProfileInfo.PicItem();
        photo.setPicUrl("http://127.0.0.1/p1.jpg");
        tally.viewPhoto(photo);
        ProfileInfo.PicItem local = new ProfileInfo.PicItem();
        local.setPicUrl("/sdcard/p2.jpg");
        // A photo with a local path adds nothing, so the asserted 700 covers only the one video
        // and the one remote photo.
        tally.viewPhoto(local);
        assertEquals(700, tally.getSaveSize());
        tally.clearCache();
        assertEquals(0, tally.getSaveSize());
    }

    /**
     * After a minute in the feed the preload service fetches the unseen recommended creations,
     * stores their media on disk and lists them for offline use.
     */
    @Test
    public void preloadStoresCreationsForOffline() throws Exception {
        // Two creations whose media are stored on the server replace any creations that earlier
        // tests left.
        server.state.creations.clear();
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("creation_id", "pre" + i);
            c.put("user_id", "u1");
            c.put("title", "preload " + i);
            c.put("creation_type", "2");
            // storeFile keeps the bytes on the server and its result is used as the creation's
            // video URL.
            c.put("video_url", server.state.storeFile("pre" + i + ".mp4", "video/mp4", new byte[]{1, 2, 3, (byte) i}));
            c.put("video_cover_url", server.state.storeFile("pre" + i + ".jpg", "image/jpeg", new byte[]{9, (byte) i}));
            c.put("create_time", 5000L + i);
            server.state.creations.put("pre" + i, c);
        }
        IRecommendPreloadService preload = (IRecommendPreloadService) ARouter.getInstance().build("/recommend/preload_service").navigation();
        preload.onResume();
        // past the minute before the delayed check runs: at exactly 60 s it finds 0 ms left and
        // posts itself again with no delay, without end on a paused clock
        ShadowSystemClock.advanceBy(61, TimeUnit.SECONDS);
        // Running the main looper fires the check that onResume posted, now due on the advanced
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
        List<ProfileInfo> stored = new ArrayList<>();
        // The stored list is polled every 100 ms for up to 20 seconds until it holds both
        // creations; on timeout the size assertion below fails.
        long end = System.currentTimeMillis() + 20000;
        while (stored.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            stored = preload.getUnSeePreloadProfile().blockingFirst();
        }
        // The service is paused before the assertions, so it stops whether or not they pass.
        preload.onPause();
        assertEquals(2, stored.size());
        for (ProfileInfo info : stored) {
            // A stored creation's video URL is rewritten from the server URL to a file on disk
            // that exists.
            assertFalse(info.getVideo().getVideoUrl().startsWith("http"));
            assertTrue(new java.io.File(info.getVideo().getVideoUrl()).isFile());
            assertEquals(3, info.getCreationSource());
        }
    }

    /** The bundled offline videos point at their files in the app's folder. */
    @Test
    public void bundledVideosPointAtLocalFiles() {
        List<ProfileInfo> local = LocalVideoManager.INSTANCE.loadUnSeeVideo().toList().blockingGet();
        assertEquals(2, local.size());
        ProfileInfo first = local.get(0);
        assertEquals("local_video_1", first.getCreationId());
        // The paths end in video/content and video/cover under the app's folder, named by creation
        // id.
        assertTrue(first.getVideo().getVideoUrl().endsWith("video/content/local_video_1.mp4"));
        assertTrue(first.getCoverPicUrl().endsWith("video/cover/local_video_1.jpg"));
        assertFalse(first.getVideo().getVideoUrl().startsWith("http"));
        assertEquals(2, first.getCreationSource());
    }
}

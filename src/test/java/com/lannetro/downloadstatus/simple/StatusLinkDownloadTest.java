/*
 * Drives the link download page end to end against a local stub server that stands in for the
 * site's API. A post is first published into the server's shared state under its shortcode. The
 * router then opens the status saver with a pasted link, and the test finds the nested page and
 * waits on its preview list or message text. A tap on the batch button starts the downloads, and
 * the test waits until the history rows for the media pks appear in the database.
 */
package com.lannetro.downloadstatus.simple;

import static com.lannetro.downloadstatus.simple.StatusTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.dao.IStatusHistoryDao;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.service.StatusDataServiceImpl;
import com.lannetro.downloadstatus.simple.widget.FABBatchDownload;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class StatusLinkDownloadTest {
    /**
     * Started once for the whole class, so every test shares the same server and its state.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Stores the post under "ins_posts" keyed by shortcode. computeIfAbsent creates that map on
     * the first call only, so later posts join the same map.
     */
    @SuppressWarnings("unchecked")
    private static void publishPost(String shortcode, Map<String, Object> post) {
        ((Map<String, Object>) server.state.extra.computeIfAbsent("ins_posts", k -> new ConcurrentHashMap<>())).put(shortcode, post);
    }

    /**
     * One image item with a single 8×8 candidate; the id becomes pk plus "_9", for example 501
     * gives "501_9".
     */
    private static Map<String, Object> media(long pk, String url) {
        Map<String, Object> candidate = new LinkedHashMap<>();
        candidate.put("url", url);
        candidate.put("width", 8);
        candidate.put("height", 8);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("pk", pk);
        media.put("id", pk + "_9");
        media.put("media_type", 1);
        media.put("image_versions2", Collections.singletonMap("candidates", Collections.singletonList(candidate)));
        return media;
    }

    /**
     * Routes to the saver with the link as "status_url", hosts it in an activity, and returns its
     * child fragment tagged "status_page_2", which holds the preview list and message.
     */
    private static Fragment openDownloadsWith(String link) {
        Fragment tab = (Fragment) ARouter.getInstance().build("/status/saver").withString("status_url", link).navigation();
        StatusTestSupport.host(tab);
        return tab.getChildFragmentManager().findFragmentByTag("status_page_2");
    }

    // A pasted Instagram link resolves through the site's API into its media items, which the
    // batch button downloads; each lands in the save folder with its history row.
    @Test
    public void pastedLinkResolvesAndDownloads() {
        // The two images have different sizes, so the saved file's length shows which one was
        // written for pk 502.
        byte[] first = StatusTestSupport.jpeg(8, 8);
        byte[] second = StatusTestSupport.jpeg(16, 16);
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("pk", 500L);
        // Media type 8 with a carousel_media list gives one post with two items, matching the two
        // preview rows awaited below.
        post.put("media_type", 8);
        post.put("carousel_media", Arrays.asList(
                media(501L, server.state.storeFile("a.jpg", "image/jpeg", first)),
                media(502L, server.state.storeFile("b.jpg", "image/jpeg", second))));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("pk", 7L);
        user.put("full_name", "Ann");
        post.put("user", user);
        // The shortcode must match the path segment of the link opened next.
        publishPost("CarouselA1", post);

        Fragment page = openDownloadsWith("https://www.instagram.com/p/CarouselA1/");
        RecyclerView preview = page.getView().findViewById(R.id.status_preview_list);
        // Resolving the link is asynchronous, so the test waits until both carousel items are
        // listed before touching the button.
        await(() -> preview.getAdapter().getItemCount() == 2);
        FABBatchDownload fab = page.getView().findViewById(R.id.status_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.downloadButton.performClick();

        IStatusHistoryDao dao = StatusDataServiceImpl.getDatabase(RuntimeEnvironment.getApplication()).getHistoryDao();
        // History rows are keyed by each media pk, and both must exist before one is inspected.
        await(() -> StatusTestSupport.offMain(() -> dao.query(501L)) != null && StatusTestSupport.offMain(() -> dao.query(502L)) != null);
        StatusHistory saved = StatusTestSupport.offMain(() -> dao.query(502L));
        assertEquals(4, saved.getDownloadStatus());
        // The user name comes from the post's user full_name.
        assertEquals("Ann", saved.getUserName());
        assertEquals(second.length, new File(saved.getLocalPath()).length());
    }

    // A post the site doesn't have gives its error; a link of another site is refused at once.
    @Test
    public void missingPostAndOtherSitesAreReported() {
        // No post was published under "Gone42", so the page is expected to show an error text
        // containing 404.
        Fragment page = openDownloadsWith("https://www.instagram.com/reel/Gone42/");
        TextView message = page.getView().findViewById(R.id.status_message);
        await(() -> message.getText().toString().contains("404"));

        // This link's host is not the site's, and the expected text is the app's unsupported-link
        // string.
        Fragment other = openDownloadsWith("https://example.org/watch?v=1");
        TextView otherMessage = other.getView().findViewById(R.id.status_message);
        await(() -> otherMessage.getText().toString().equals(
                RuntimeEnvironment.getApplication().getString(R.string.status_unsupported_link)));
    }
}

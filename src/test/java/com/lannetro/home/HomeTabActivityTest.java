/*
 * Covers the home screen: its tab pager, tab taps, top search button, double back to exit, and the
 * built-in banner. Each test builds HomeTabActivity with Robolectric and runs the main looper
 * after each action so posted work finishes. Activities started during setup are drained before a
 * click, so the next intent read is the one that click started. The banner test polls until the
 * image arrives from the stub server and then compares the page URL with the server's base URL.
 */
package com.lannetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.lannetro.home.widget.HomeTabLayout;
import com.lannetro.stub.server.StubServer;
import com.talriza.chat.ui.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {
    /**
     * Started once for the class; the banner's image and page URL come from this server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Runs all tasks waiting on the main looper, so clicks and posted UI updates take effect
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen shows its four tabs; a tab tap switches the page; top buttons open their routes. */
    @Test
    public void tabsAndButtons() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HomeTabActivity.class);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class, intent).setup();
        HomeTabActivity home = controller.get();
        idle();
        ViewPager2 pager = home.findViewById(R.id.view_pager);
        HomeTabLayout tabs = home.findViewById(R.id.tab_layout);
        // The pager holds four pages and starts on the first, whose label is the recommend tab's.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(home.getString(R.string.home_tab_recommend), ((TextView) home.findViewById(R.id.homeLabel)).getText().toString());
        // Each tab's header starts below the top buttons.
        assertTrue(pager.getTop() >= home.findViewById(R.id.search_button).getBottom());

        home.findViewById(R.id.tabStatus).performClick();
        idle();
        // Tapping the status tab moves the pager to index 1 and marks the tab as selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tabStatus).isSelected());

        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // With the queue drained, the next started intent can only come from this click.
        home.findViewById(R.id.search_button).performClick();
        idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talriza.chat.discover.SearchActivity", search.getComponent().getClassName());
    }

    /** Back once warns, back again within two seconds leaves. */
    @Test
    public void doubleBackExits() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        idle();
        // The first back press should show the warning toast and leave the activity running.
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.press_back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press comes right after the first, well within the two-second window, so the
        // activity finishes.
        home.onBackPressed();
        idle();
        assertTrue(home.isFinishing());
    }

    /** The banner that ships with the app shows its image from the H5 host and opens its page. */
    @Test
    public void bannerShowsAndOpensItsPage() throws InterruptedException {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ImageView banner = home.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Polls for up to 200 rounds of 25 ms, about 5 s, while the image loads; the assert then
        // fails if no drawable arrived.
        for (int i = 0; i < 200 && banner.getDrawable() == null; i++) {
            idle();
            Thread.sleep(25);
        }
        assertNotNull(banner.getDrawable());

        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        banner.performClick();
        idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is the stub server's base URL plus "h5/banner.html", so it follows whatever
        // port the server got.
        assertEquals(server.baseUrl() + "h5/banner.html", web.getStringExtra("bannerhtmlurl"));
    }
}

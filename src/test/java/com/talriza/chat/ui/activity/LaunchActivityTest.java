/*
 * Checks where the launch screen sends the user under Robolectric. A first run goes to the guide,
 * a later run or a push goes to the home screen, and a deep link that names a tab leaves a single
 * home screen on that tab. Each test builds LaunchActivity and reads what it started through
 * nextStarted. The first test relies on order: its second build, in the same test, is expected to
 * go home, so the first run's state must carry across builds.
 */
package com.talriza.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.lannetro.home.HomeTabActivity;
import com.lannetro.home.sp.ProcessSpRepo;
import com.lannetro.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Drains the main looper before reading, so starts posted during setup are recorded. Returns
     * null once no started activity is queued, which is what ends the loop in
     * linkWithTabLeavesOneHome.
     */
    static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A first run opens the guide at page 0; the next run goes to the home screen with the extras. */
    @Test
    public void firstRunOpensGuideNextRunOpensHome() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent guide = nextStarted();
        assertEquals(LaunchGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from page 0.
        assertEquals(0, guide.getIntExtra("pageIndex", -1));
        assertTrue(first.isFinishing());

        Intent push = new Intent(ApplicationProvider.getApplicationContext(), LaunchActivity.class)
                .putExtra("extra_notification_id", 7).putExtra("extra_message_id", "m1");
        Robolectric.buildActivity(LaunchActivity.class, push).setup();
        Intent home = nextStarted();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getSerializableExtra("LOG_INFO_MODEL"));
        assertEquals("m1", home.getBundleExtra("IN_INTENT").getString("extra_message_id"));
    }

    /** A link that names a tab leaves one home screen, on that tab. */
    @Test
    public void linkWithTabLeavesOneHome() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Clears the first-launch flag so the link is handled as a later run and goes past the
        // guide.
        ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lannetro://open/home?home_type=2"));
        Robolectric.buildActivity(LaunchActivity.class, link).setup();
        Intent first = nextStarted();
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, first).setup();
        // The home is singleTask: the system hands a further start of it to the running one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(first.getComponent(), 0).launchMode);
        // Hands every further home start to the running activity through newIntent, as singleTask
        // would, and fails if anything other than the home screen was started.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
            home.newIntent(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The link's home_type=2 must end on pager index 1. The looper is idled first so the
        // pager's switch has run.
        assertEquals(1, ((ViewPager2) home.get().findViewById(R.id.view_pager)).getCurrentItem());
    }
}

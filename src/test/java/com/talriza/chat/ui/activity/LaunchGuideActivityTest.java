/*
 * Exercises the onboarding guide under Robolectric: its three-page pager and next button, the
 * storage request made from the last page, and both outcomes of that request. openGuide builds the
 * guide at page 0 and idles the main looper. idle is called after each click or result so posted
 * UI work has run before views are checked. Results are delivered by calling
 * onRequestPermissionsResult directly with request code 1002, the code the first test sees the
 * guide use, so no system dialog is involved.
 */
package com.talriza.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.lannetro.home.HomeTabActivity;
import com.lannetro.lite.R;
import com.talriza.chat.common.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchGuideActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LaunchGuideActivity openGuide() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LaunchGuideActivity.class)
                .putExtra("pageIndex", 0);
        LaunchGuideActivity guide = Robolectric.buildActivity(LaunchGuideActivity.class, intent).setup().get();
        idle();
        return guide;
    }

    /** Next walks the pages; the last page's button says Start; a storage denial shows the tips. */
    @Test
    public void pagesThenPermissionDenialShowsTips() {
        LaunchGuideActivity guide = openGuide();
        ViewPager2 pager = guide.findViewById(R.id.vp_guide);
        TextView next = guide.findViewById(R.id.tv_next);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(guide.getString(R.string.ugc_record_next), next.getText().toString());

        next.performClick();
        // The button drops a second click within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // Now 100 ms past that window, this second click moves from page 1 to page 2, the last of
        // three, where the label must read Start.
        next.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(guide.getString(R.string.start), next.getText().toString());

        // The permission page's button asks for storage.
        guide.findViewById(R.id.guide_allow).performClick();
        // The shadow records the last permission request made by the activity. The results given
        // below must carry its code, 1002, to be matched.
        assertNotNull(shadowOf(guide).getLastRequestedPermission());
        assertEquals(1002, shadowOf(guide).getLastRequestedPermission().requestCode);
        Application app = ApplicationProvider.getApplicationContext();
        // Dequeued here so that the assertNull at the end sees only starts made after the denial.
        shadowOf(app).getNextStartedActivity(); // the system's permission request

        // Every entry is denied. The guide must then add its tips dialog under the tag tips_dialog
        // and start no activity.
        guide.onRequestPermissionsResult(1002, PermissionUtils.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        Fragment tips = guide.getSupportFragmentManager().findFragmentByTag("tips_dialog");
        assertNotNull(tips);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A granted storage permission leaves the guide for the home screen, once, with the push it was handed. */
    @Test
    public void grantOpensHomeOnce() {
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), LaunchGuideActivity.class)
                .putExtra("pageIndex", 0).putExtra("extra_notification_id", 7).putExtra("extra_message_id", "m1");
        LaunchGuideActivity guide = Robolectric.buildActivity(LaunchGuideActivity.class, push).setup().get();
        idle();
        Application app = ApplicationProvider.getApplicationContext();
        // Granted on the application shadow as well as in the result array, so a check of the live
        // permission state agrees with the result.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        guide.onRequestPermissionsResult(1002, PermissionUtils.STORAGE_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The home intent must carry both the push extras that were handed to the guide and a log
        // model.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("m1", home.getBundleExtra("IN_INTENT").getString("extra_message_id"));
        assertNotNull(home.getSerializableExtra("LOG_INFO_MODEL"));
        // Null here shows the home screen was started only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}

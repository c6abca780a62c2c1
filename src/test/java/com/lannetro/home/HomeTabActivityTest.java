package com.lannetro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.lannetro.home.widget.HomeTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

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
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(home.getString(R.string.home_tab_recommend), ((TextView) home.findViewById(R.id.homeLabel)).getText().toString());
        // Each tab's header starts below the top buttons.
        assertTrue(pager.getTop() >= home.findViewById(R.id.search_button).getBottom());

        home.findViewById(R.id.tabStatus).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tabStatus).isSelected());

        Application app = ApplicationProvider.getApplicationContext();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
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
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.press_back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        idle();
        assertTrue(home.isFinishing());
    }
}

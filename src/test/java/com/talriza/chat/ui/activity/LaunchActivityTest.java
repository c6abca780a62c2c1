package com.talriza.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.home.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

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
}

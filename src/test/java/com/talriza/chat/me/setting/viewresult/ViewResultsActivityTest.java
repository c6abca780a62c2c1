/*
 * Checks the result screen end to end under Robolectric. The static start call is made with the
 * application context, the intent it fires is taken from the application's shadow, and that same
 * intent builds the activity. The test therefore exercises whatever extras start actually packs,
 * not a hand-built intent.
 */
package com.talriza.chat.me.setting.viewresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewResultsActivityTest {

    /** A network check's result, handed to the screen from the application, shows under its title; back leaves. */
    @Test
    public void showsTheResultItIsGiven() {
        Application app = ApplicationProvider.getApplicationContext();
        ViewResultsActivity.start(app, "ping 127.0.0.1: 0% loss");
        // getNextStartedActivity removes and returns the intent most recently recorded by the
        // shadow application.
        Intent started = shadowOf(app).getNextStartedActivity();
        ViewResultsActivity screen = Robolectric.buildActivity(ViewResultsActivity.class, started).setup().get();

        assertEquals("ping 127.0.0.1: 0% loss", ((TextView) screen.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(app.getString(R.string.network_detection), ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        screen.findViewById(R.id.toolbar_back_btn).performClick();
        // isFinishing turns true once finish() has been called, so the back button's handler must
        // finish the activity.
        assertTrue(screen.isFinishing());
    }
}

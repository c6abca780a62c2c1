/*
 * Clicks the network error view's retry and empty buttons in style 1 and counts reload callbacks.
 * The online case also checks which screen the empty button starts and its extra. The offline case
 * clears the active network, so retry shows a toast and the count stays at zero.
 */
package com.talriza.chat.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.talriza.chat.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionErrorViewTest {

    /** Retry asks the page to reload while online; the empty button opens the home screen's create tab. */
    @Test
    public void retryAndEmptyActions() {
        Application app = ApplicationProvider.getApplicationContext();
        NetworkConnectionErrorView view = new NetworkConnectionErrorView(app);
        view.setViewStyle(1);
        // A one-element array is used because the lambda can only capture an effectively final
        // local, yet it must still count.
        int[] refreshes = {0};
        view.setLoadingListener(() -> refreshes[0]++);

        View retry = view.findViewById(R.id.id_load_failed);
        retry.performClick();
        assertEquals(1, refreshes[0]);

        View empty = view.findViewById(R.id.id_load_empty_button);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Each call pops one queued start, so this drains the queue and the next intent read
        // belongs to the empty button's click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // Under Robolectric this moves SystemClock ahead by 1100 ms, so any time-based check on
        // clicks sees that much time elapsed.
        android.os.SystemClock.sleep(1100);
        empty.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lannetro.home.HomeTabActivity", home.getComponent().getClassName());
        // The extra must be 3; the 0 default would show if it were missing.
        assertEquals(3, home.getIntExtra("home_type", 0));
    }

    /** Offline, retry tells the user instead of reloading. */
    @Test
    public void retryOfflineToasts() {
        Application app = ApplicationProvider.getApplicationContext();
        // A null active network is what makes the view treat the device as offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        NetworkConnectionErrorView view = new NetworkConnectionErrorView(app);
        view.setViewStyle(1);
        int[] refreshes = {0};
        view.setLoadingListener(() -> refreshes[0]++);
        view.findViewById(R.id.id_load_failed).performClick();
        assertEquals(0, refreshes[0]);
        // Only checks that some toast appeared, not its text.
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}

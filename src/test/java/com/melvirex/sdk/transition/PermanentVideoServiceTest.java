/*
 * Starts PermanentVideoService through Robolectric's service controller and checks its foreground
 * notification. With the expected action and a JSON payload, the service should go foreground with
 * the JSON's title, and the binder from onBind should be able to stop it. With another action, no
 * foreground notification should be recorded.
 */
package com.melvirex.sdk.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.daemon.sdk.core.service.IForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PermanentVideoServiceTest {

    /** The ongoing notification starts from its action and stops through the binder. */
    @Test
    public void ongoingNotificationStartsAndStops() throws Exception {
        // The JSON carries the video's id, title and desc, and time is a long extra of 1000.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PermanentVideoService.class)
                .setAction("com.lannetro.lite.notification.permanent.video")
                .putExtra("json", "{\"id\":\"v7\",\"title\":\"Trending now\",\"desc\":\"Tap to watch\"}")
                .putExtra("time", 1000L);
        // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0, start
        // id 1 and the intent passed to buildService.
        ServiceController<PermanentVideoService> controller =
                Robolectric.buildService(PermanentVideoService.class, intent).create().startCommand(0, 1);
        PermanentVideoService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Trending now", shadowOf(notification).getContentTitle().toString());

        // asInterface wraps the service's own binder as IForegroundService; passing true to
        // stopForegroundNotification should leave the shadow reporting foreground as stopped.
        IForegroundService binder = IForegroundService.Stub.asInterface(service.onBind(intent));
        binder.stopForegroundNotification(true);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Another action or unreadable JSON shows nothing. */
    @Test
    public void otherActionShowsNothing() {
        // Only the action differs from a valid start; the JSON here has just an id.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PermanentVideoService.class)
                .setAction("other").putExtra("json", "{\"id\":\"v7\"}");
        PermanentVideoService service = Robolectric.buildService(PermanentVideoService.class, intent)
                .create().startCommand(0, 1).get();
        // Null means startForeground was never called.
        assertEquals(null, shadowOf(service).getLastForegroundNotification());
    }
}

/*
 * Feeds MyFirebaseMessagingService directly. A data message should post a notification whose tap
 * opens LaunchActivity; running LaunchActivity should start home and then the player for the
 * message's video id. A new token should reach the stub server under the device id. The waitFor
 * here returns quietly on timeout, so the asserts after it are what report a missing result.
 */
package com.melvirex.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.home.sp.ProcessSpRepo;
import com.lannetro.stub.server.StubServer;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.ui.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Up to 200 rounds of draining the main looper and sleeping 25 ms, about five seconds, then
     * returns whether or not the condition held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A push message becomes a notification; tapping it opens, through the launcher, the video it names. */
    @Test
    public void messageShowsNotificationThatOpensItsScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("title", "New video");
        data.put("desc", "A friend posted");
        data.put("deeplink", "lannetro://open/player?videoid=v42");
        data.put("message_id", "m9");
        // The service is called as Firebase would call it; the notification may be posted off the
        // calling thread, hence the wait.
        service.onMessageReceived(new RemoteMessage("sender@fcm", data, null));
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New video", shadowOf(notification).getContentTitle().toString());

        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what a tap would fire.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        // Marks the app as launched before, so LaunchActivity follows the path the test expects:
        // home and then the link.
        ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        Robolectric.buildActivity(LaunchActivity.class, tap).setup();
        List<String> opened = new ArrayList<>();
        waitFor(() -> {
            // Robolectric hands out the latest start first: each batch is put back in start order.
            List<String> batch = new ArrayList<>();
            // Drains every start recorded since the last poll; intents without a component are
            // skipped.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    // Each entry is the class name and resource_creation_id, so a screen without
                    // that extra shows as ":null".
                    batch.add(0, next.getComponent().getClassName() + ":" + next.getStringExtra("resource_creation_id"));
                }
            }
            opened.addAll(batch);
            // Polling stops once both home and the player have been collected.
            return opened.size() >= 2;
        });
        // Home must come first, then the player for video v42.
        assertEquals(HomeTabActivity.class.getName() + ":null", opened.get(0));
        assertEquals("com.talriza.chat.ui.activity.home.PlayVideoListActivity:v42", opened.get(1));
    }

    /** A new token is kept and reported to the server with the device id. */
    @Test
    public void newTokenIsReported() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-1");
        String key = "push_token:" + VshowApplication.osInfo.getDeviceid();
        // The stub server keeps the reported token under "push_token:" plus the device id, so its
        // presence shows the report went through.
        waitFor(() -> server.state.extra.containsKey(key));
        assertEquals("token-1", server.state.extra.get(key));
        assertNotNull(server.receivedFor("push/token/report"));
    }
}

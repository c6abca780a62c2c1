package com.talriza.chat.service.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daemon.keepalive.core.revive.ReviveHelper;

@RunWith(RobolectricTestRunner.class)
public class DaemonPersistServiceTest {

    /** The start starts the keep-alive service; with the main process running it hands over and stays. */
    @Test
    public void startedAtStartFindsMainProcess() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent started = null;
        // the start's background part ends by starting it
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && DaemonPersistService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            } else if (next == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull(started);

        DaemonPersistService service = Robolectric.buildService(DaemonPersistService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        assertTrue(ReviveHelper.isHandled(app));
    }
}

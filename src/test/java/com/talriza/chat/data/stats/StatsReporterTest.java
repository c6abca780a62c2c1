/*
 * Sends one stats event through the StatsReporter singleton and polls the StubServer's recorded
 * events until one of the same type appears. It then checks the event's session id and advertising
 * id fields. App start-up also sets the reporter up in the background, so the test waits for that
 * work before calling init itself.
 */
package com.talriza.chat.data.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.lannetro.stub.server.CoreEndpoints;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** An event sent now reaches the app's server stamped with the session and the ad id. */
    @Test
    public void eventSentNowReachesServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the start's background part sets the reporter up too: let it end first
        for (int i = 0; i < 400 && com.talriza.chat.data.NotifyState.getInstance().getPushModel() == null; i++) {
            Thread.sleep(25);
        }
        StatsReporter reporter = StatsReporter.getInstance();
        reporter.init(app, "gaid-1");
        reporter.report(reporter.createEvent(100253), true);

        List<JsonObject> events = CoreEndpoints.events(server.state);
        long end = System.currentTimeMillis() + 10_000;
        JsonObject found = null;
        while (found == null && System.currentTimeMillis() < end) {
            // Locks the list while iterating, since it can be filled while the test reads it.
            synchronized (events) {
                for (JsonObject event : events) {
                    if (event.get("type").getAsInt() == 100253) {
                        found = event;
                    }
                }
            }
            Thread.sleep(50);
        }
        // found stays null if no event of type 100253 arrived within 10 seconds.
        assertTrue("event not received", found != null);
        assertEquals(reporter.getSessionId(), found.get("sessionId").getAsString());
        assertEquals("gaid-1", found.get("google_id").getAsString());
    }
}

/*
 * Checks the statistics SDK end to end against a stub server started once for the class. One test
 * tags an event with an interceptor, stores it in the SDK's local table, reports it and checks the
 * table is emptied and the server got the tagged params. The other switches the SDK off and checks
 * that adding an event leaves the row count unchanged. Both tests share the singleton and its
 * database, so each compares against counts it read itself rather than assuming an empty table.
 */
package com.lannetro.statistics.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannetro.stub.server.StartEndpoints;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsSdkTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** An event goes through the interceptors into LogDatabase and on to the server, which empties the table. */
    @Test
    public void eventIsStoredThenReported() throws Exception {
        // The interceptor changes the event's params map in place and returns the same event, so
        // the stored params should hold both "k" and "tagged".
        Interceptor tag = event -> {
            event.getParams().put("tagged", "yes");
            return event;
        };
        StatisticsSdk.INSTANCE.addInterceptor(tag);
        StatisticsEvent event = new StatisticsEvent();
        event.setEventName("unit_event");
        event.setEventType(4);
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        event.setParams(params);
        StatisticsSdk.INSTANCE.add(event);
        // Removed straight after add, so the later params check holds only if add runs the
        // interceptors before it returns.
        StatisticsSdk.INSTANCE.removeInterceptor(tag);

        // Rows left by other tests may still be stored, hence at least one rather than exactly
        // one.
        int stored = StatisticsSdk.INSTANCE.getSdkInstance().getDatabase().getNetworkDao().count();
        assertTrue(stored >= 1);
        // The server's list keeps earlier reports, so before marks where this report starts; its
        // last entry sits at before + sent - 1, e.g. 5 + 2 - 1 = 6.
        int before = StartEndpoints.statisticsEvents(server.state).size();
        // get blocks on the report's future; the count it returns must equal every stored row, and
        // the table must be empty afterwards.
        int sent = StatisticsSdk.INSTANCE.getSdkInstance().reportEvent().get();
        assertEquals(stored, sent);
        assertEquals(0, StatisticsSdk.INSTANCE.getSdkInstance().getDatabase().getNetworkDao().count());
        JsonObject last = StartEndpoints.statisticsEvents(server.state).get(before + sent - 1).getAsJsonObject();
        assertEquals("unit_event", last.get("eventName").getAsString());
        // Both sides are parsed as JSON so the key order of the reported string does not matter.
        assertEquals(JsonParser.parseString("{\"k\":\"v\",\"tagged\":\"yes\"}"),
                JsonParser.parseString(last.get("eventParams").getAsString()));
    }

    /** While the SDK is switched off nothing is recorded. */
    @Test
    public void disabledSdkRecordsNothing() {
        lib.app.statistics.util.SdkState.setDisabled(true);
        try {
            int before = StatisticsSdk.INSTANCE.getSdkInstance().getDatabase().getNetworkDao().count();
            StatisticsEvent event = new StatisticsEvent();
            event.setEventName("ignored");
            StatisticsSdk.INSTANCE.add(event);
            assertEquals(before, StatisticsSdk.INSTANCE.getSdkInstance().getDatabase().getNetworkDao().count());
        } finally {
            lib.app.statistics.util.SdkState.setDisabled(false);
        }
    }
}

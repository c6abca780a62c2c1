// Part of the stand-in for the app's backend server (not part of the app): the app's event
// statistics, kept in StubState.extra under "stat_events" in the order they arrived.
package com.lannetro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CoreEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        s.on("stat/event/report", call -> {
            JsonObject body = call.jsonObject();
            if (body == null || !body.has("events") || !body.get("events").isJsonArray()) {
                return Reply.error(1, "no events");
            }
            List<JsonObject> events = events(call.state);
            synchronized (events) {
                for (JsonElement event : body.getAsJsonArray("events")) {
                    if (event.isJsonObject()) {
                        events.add(event.getAsJsonObject());
                    }
                }
                return Reply.ok(events.size());
            }
        });
    }

    /** The events received so far. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> events(StubState state) {
        return (List<JsonObject>) state.extra.computeIfAbsent("stat_events", k -> new ArrayList<JsonObject>());
    }
}

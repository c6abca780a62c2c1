// Part of the stand-in for the app's backend server (not part of the app): the endpoints of the
// start-up area - the statistics SDK's event reports, one creation by id, binding an account, and
// the home banner's image and page on the app's H5 host.
package com.lannetro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StartEndpoints implements Endpoints {
    /** Where the reported statistics events are kept: state.extra key, a List of JSON objects. */
    public static final String STATISTICS_EVENTS = "statistics_events";

    @SuppressWarnings("unchecked")
    public static List<JsonElement> statisticsEvents(StubState state) {
        return (List<JsonElement>) state.extra.computeIfAbsent(STATISTICS_EVENTS,
                k -> Collections.synchronizedList(new ArrayList<JsonElement>()));
    }

    @Override
    public void register(StubServer s) {
        s.on("statistics/event/report", call -> {
            JsonArray events = call.jsonObject() == null ? null : call.jsonObject().getAsJsonArray("events");
            if (events == null) {
                return Reply.error(1, "no events");
            }
            List<JsonElement> stored = statisticsEvents(call.state);
            for (JsonElement event : events) {
                stored.add(event);
            }
            return Reply.ok(events.size());
        });
        s.on("push/token/report", call -> {
            String token = call.param("push_token");
            if (token == null || token.isEmpty()) {
                return Reply.error(1, "no push token");
            }
            call.state.extra.put("push_token:" + call.param("device_id"), token);
            StubState.Account account = call.account();
            if (account != null) {
                account.profile.put("push_token", token);
            }
            return Reply.ok(null);
        });
        s.on("vms/creation/get", call -> {
            Map<String, Object> creation = call.state.creations.get(call.param("creation_id"));
            return creation == null ? Reply.error(404, "no such creation") : Reply.ok(RecommendEndpoints.profile(call.state, creation));
        });
        s.on("user/bind-account", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(401, "login required");
            }
            account.profile.put("bound_account", call.param("account"));
            return Reply.ok(account.profile);
        });
        // The banner that ships with the app (GuideState): a plain orange image and the page it opens.
        s.on("h5/banner.png", call -> Reply.bytes(200, "image/png", solidPng(0xFFFF9800)));
        s.on("h5/banner.html", call -> Reply.bytes(200, "text/html; charset=utf-8",
                "<html><head><title>Lannetro</title></head><body><h1>Lannetro</h1></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] solidPng(int argb) {
        BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[80 * 80];
        Arrays.fill(pixels, argb);
        image.setRGB(0, 0, 80, 80, pixels, 0, 80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

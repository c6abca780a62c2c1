// Part of the stand-in for the app's backend and the sites it reads (not part of the app): the H5
// game list, and Instagram's media info for pasted post links. Kept in StubState.extra:
// "games" (List of game maps: game_id, name, icon_url, zip_url, zip_md5) and "ins_posts"
// (shortcode -> post map in Instagram's item form).
package com.lannetro.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StatusEndpoints implements Endpoints {
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> games(StubState state) {
        return (List<Map<String, Object>>) state.extra.computeIfAbsent("games", k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> insPosts(StubState state) {
        return (Map<String, Map<String, Object>>) state.extra.computeIfAbsent("ins_posts", k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    @Override
    public void register(StubServer s) {
        s.on("game/list", call -> {
            int page = Math.max(1, Integer.parseInt(call.param("page", "1")));
            int size = Math.max(1, Integer.parseInt(call.param("size", "20")));
            List<Map<String, Object>> all;
            synchronized (games(call.state)) {
                all = new ArrayList<>(games(call.state));
            }
            int from = Math.min((page - 1) * size, all.size());
            int to = Math.min(from + size, all.size());
            return Reply.ok(all.subList(from, to)).with("has_next", to < all.size());
        });
        s.on("api/v1/media/shortcode/info/", call -> {
            Map<String, Object> post = insPosts(call.state).get(call.param("shortcode", ""));
            Map<String, Object> body = new LinkedHashMap<>();
            if (post == null) {
                body.put("status", "fail");
                body.put("message", "Media not found or unavailable");
                return Reply.json(body).status(404);
            }
            body.put("items", Collections.singletonList(post));
            body.put("num_results", 1);
            body.put("status", "ok");
            return Reply.json(body);
        });
    }
}

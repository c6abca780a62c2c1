// Part of the stand-in for the app's backend server (not part of the app): the endpoints of the
// For You feed, the player's pages, search, hashtag and duet pages, share links and the leaderboard (vms/board/*). Everything is read
// from the server's state: creations (as the upload saves them), accounts, follows and likes.
package com.lannetro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RecommendEndpoints implements Endpoints {
    /** state.extra key of the feed's tabs: a List of {tab_id, tab_title}. */
    public static final String TABS = "recommend_tabs";
    public static final int TAB_HOT = 0;
    public static final int TAB_NEW = 1;

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> tabs(StubState state) {
        return (List<Map<String, Object>>) state.extra.computeIfAbsent(TABS, k -> {
            List<Map<String, Object>> tabs = Collections.synchronizedList(new ArrayList<>());
            tabs.add(tab(TAB_HOT, "HOT"));
            tabs.add(tab(TAB_NEW, "NEW"));
            return tabs;
        });
    }

    private static Map<String, Object> tab(int id, String title) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("tab_id", id);
        tab.put("tab_title", title);
        return tab;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long likes(StubState state, String creationId) {
        long n = 0;
        for (String like : state.likes) {
            if (like.endsWith(":" + creationId)) {
                n++;
            }
        }
        return n;
    }

    /** The hashtags of a creation: the words of its title that start with '#', lower case. */
    static List<String> hashtags(Map<String, Object> creation) {
        List<String> tags = new ArrayList<>();
        for (String word : str(creation.get("title")).split("\\s+")) {
            if (word.length() > 1 && word.startsWith("#")) {
                tags.add(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return tags;
    }

    static Map<String, Object> user(StubState state, String userId) {
        Map<String, Object> user = new LinkedHashMap<>();
        StubState.Account account = state.accounts.get(userId);
        if (account != null) {
            user.putAll(account.profile);
        }
        user.put("userid", userId);
        long followers = 0;
        for (String follow : state.follows) {
            if (follow.endsWith("->" + userId)) {
                followers++;
            }
        }
        user.put("followerNum", followers);
        return user;
    }

    /** A stored creation as the app reads it (ProfileInfo / AfVideoInfo). */
    public static Map<String, Object> profile(StubState state, Map<String, Object> creation) {
        Map<String, Object> p = new LinkedHashMap<>();
        String id = str(creation.get("creation_id"));
        p.put("creation_id", id);
        p.put("title", str(creation.get("title")));
        p.put("creation_type", num(creation.get("creation_type")) == 0 ? 2 : num(creation.get("creation_type")));
        p.put("picture_url", str(creation.get("video_cover_url")));
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("video_url", str(creation.get("video_url")));
        video.put("duration", num(creation.get("video_duration")));
        video.put("video_width", num(creation.get("video_width")));
        video.put("video_height", num(creation.get("video_height")));
        p.put("video", video);
        p.put("likes", likes(state, id));
        p.put("created_time", num(creation.get("create_time")));
        p.put("userinfo", user(state, str(creation.get("user_id"))));
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String tag : hashtags(creation)) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("activity_id", tag);
            t.put("activity_title", tag);
            tags.add(t);
        }
        p.put("activity_list", tags);
        return p;
    }

    static List<Map<String, Object>> creations(StubState state) {
        synchronized (state.creations) {
            return new ArrayList<>(state.creations.values());
        }
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        list.sort(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("create_time"))).reversed());
        return list;
    }

    /** One page (1-based) of the list, as profiles, with has_next. */
    private static Reply page(StubState state, List<Map<String, Object>> list, int page, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            out.add(profile(state, list.get(i)));
        }
        return Reply.ok(out).with("has_next", from + size < list.size());
    }

    /** The creations before the time cursor (0: the newest), one page of 10. */
    private static Reply byCursor(StubState state, List<Map<String, Object>> list, long timestamp) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(list)) {
            if (timestamp == 0 || num(c.get("create_time")) < timestamp) {
                out.add(profile(state, c));
                if (out.size() == 10) {
                    break;
                }
            }
        }
        return Reply.ok(out).with("has_next", out.size() == 10);
    }

    static List<Map<String, Object>> ofHashtag(StubState state, String hashtag) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : creations(state)) {
            if (hashtags(c).contains(str(hashtag).toLowerCase(Locale.ROOT))) {
                out.add(c);
            }
        }
        return out;
    }

    public static final String BOARD_CREATORS = "lannetro_board_tc";
    public static final String BOARD_DUETS = "lannetro_board_dl";

    /** The creations that joined a creation as duets (their "duet_id" names it). */
    static long duets(StubState state, String creationId) {
        return ofDuet(state, creationId).size();
    }

    /** A creation that others joined as a duet, as the app reads a duet (AfDuetInfo with its user). */
    static Map<String, Object> duet(StubState state, Map<String, Object> creation) {
        String id = str(creation.get("creation_id"));
        Map<String, Object> d = new LinkedHashMap<>(user(state, str(creation.get("user_id"))));
        d.put("duet_video_id", id);
        d.put("title", str(creation.get("title")));
        d.put("picture_url", str(creation.get("video_cover_url")));
        d.put("video_url", str(creation.get("video_url")));
        d.put("music_id", str(creation.get("music_id")));
        d.put("music_url", str(creation.get("music_url")));
        d.put("duetJoinNum", duets(state, id));
        d.put("video_status", 4);
        return d;
    }

    /** The creations that joined a duet. */
    static List<Map<String, Object>> ofDuet(StubState state, String duetId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : creations(state)) {
            if (duetId.equals(str(c.get("duet_id")))) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * The board's users, best first: top creators by the likes of their creations, duet leaders
     * by the duets that joined their creations; users with none are left out. isfollow is as
     * {@code me} (may be null) sees them; ranks do not move (rank_diff 0).
     */
    static List<Map<String, Object>> ranking(StubState state, boolean creators, StubState.Account me) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (StubState.Account a : state.accounts.values()) {
            long likes = 0;
            long duets = 0;
            for (Map<String, Object> c : creations(state)) {
                if (a.id.equals(str(c.get("user_id")))) {
                    likes += likes(state, str(c.get("creation_id")));
                    duets += duets(state, str(c.get("creation_id")));
                }
            }
            if ((creators ? likes : duets) > 0) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("user_id", a.id);
                u.put("name", str(a.profile.get("name")));
                u.put("avatar_url", str(a.profile.get("avatar")));
                u.put("likes", likes);
                u.put("duets", duets);
                u.put("rank_diff", 0);
                u.put("isfollow", me != null && state.follows.contains(me.id + "->" + a.id));
                users.add(u);
            }
        }
        users.sort(Comparator.comparingLong((Map<String, Object> u) -> num(u.get(creators ? "likes" : "duets"))).reversed());
        for (int i = 0; i < users.size(); i++) {
            users.get(i).put("rank", i + 1);
        }
        return users;
    }

    @Override
    public void register(StubServer s) {
        s.on("vms/board/get", call -> {
            String code = call.param("board_code", "");
            if (!BOARD_CREATORS.equals(code) && !BOARD_DUETS.equals(code)) {
                return Reply.error(1, "no such board");
            }
            boolean creators = BOARD_CREATORS.equals(code);
            StubState.Account me = call.account();
            List<Map<String, Object>> users = ranking(call.state, creators, me);
            Map<String, Object> board = new LinkedHashMap<>();
            board.put("board_code", code);
            board.put("board_name", creators ? "Top Creators" : "Duet Leaders");
            board.put("board_desc", creators ? "The most liked creators" : "The most joined duets");
            long now = System.currentTimeMillis();
            board.put("board_start_time", now - 7L * 24 * 3600 * 1000);
            board.put("board_end_time", now);
            board.put("board_top_users", users);
            if (me != null) {
                Map<String, Object> mine = new LinkedHashMap<>();
                mine.put("user_id", me.id);
                mine.put("rank", 0);
                for (Map<String, Object> u : users) {
                    if (me.id.equals(u.get("user_id"))) {
                        mine = u;
                    }
                }
                board.put("current_user", mine);
            }
            return Reply.ok(board);
        });
        s.on("vms/board/user-videos", call -> {
            String userId = call.param("user_id", "");
            StubState.Account me = call.account();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", userId);
            data.put("is_follow", me != null && call.state.follows.contains(me.id + "->" + userId));
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(creations(call.state))) {
                if (userId.equals(str(c.get("user_id")))) {
                    own.add(c);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            if (BOARD_CREATORS.equals(call.param("board_code"))) {
                for (Map<String, Object> c : own) {
                    out.add(profile(call.state, c));
                }
                data.put("videos", out);
            } else {
                for (Map<String, Object> c : own) {
                    long joined = duets(call.state, str(c.get("creation_id")));
                    if (joined > 0) {
                        Map<String, Object> d = new LinkedHashMap<>();
                        d.put("duet_video_id", str(c.get("creation_id")));
                        d.put("duet_picture_url", str(c.get("video_cover_url")));
                        d.put("duet_video_num", joined);
                        out.add(d);
                    }
                }
                out.sort(Comparator.comparingLong((Map<String, Object> d) -> num(d.get("duet_video_num"))).reversed());
                data.put("duets", out);
            }
            return Reply.ok(data);
        });
        s.on("vms/for-you/creation-tabs/get", call -> Reply.ok(new ArrayList<>(tabs(call.state))));
        s.on("vms/for-you/creation-list/get", call -> {
            int tab = (int) call.longParam("tab_id", TAB_HOT);
            List<Map<String, Object>> list = newestFirst(creations(call.state));
            if (tab == TAB_HOT) {
                list.sort(Comparator.comparingLong((Map<String, Object> c) -> likes(call.state, str(c.get("creation_id")))).reversed());
            }
            return page(call.state, list, (int) call.longParam("page", 1), (int) call.longParam("page_size", 10));
        });
        s.on("vms/for-you/creation-list/refresh-by-ids", call -> {
            List<Map<String, Object>> out = new ArrayList<>();
            JsonObject body = call.jsonObject();
            if (body != null && body.has("creation_id") && body.get("creation_id").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("creation_id")) {
                    Map<String, Object> c = call.state.creations.get(id.getAsString());
                    if (c != null) {
                        out.add(profile(call.state, c));
                    }
                }
            }
            return Reply.ok(out);
        });
        s.on("vms/user-profile/list-creation", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : creations(call.state)) {
                if (str(c.get("user_id")).equals(call.param("user_id"))) {
                    list.add(c);
                }
            }
            return byCursor(call.state, list, call.longParam("timestamp", 0));
        });
        s.on("vms/user-profile/list-like", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : creations(call.state)) {
                if (call.state.likes.contains(call.param("user_id") + ":" + c.get("creation_id"))) {
                    list.add(c);
                }
            }
            return byCursor(call.state, list, call.longParam("timestamp", 0));
        });
        s.on("vms/search/hashtag/list-creation", call -> {
            List<Map<String, Object>> list = newestFirst(ofHashtag(call.state, call.param("hashtag_id")));
            if (call.longParam("order_type", 0) == 0) {
                list.sort(Comparator.comparingLong((Map<String, Object> c) -> likes(call.state, str(c.get("creation_id")))).reversed());
            }
            return page(call.state, list, (int) Math.max(1, call.longParam("page_id", 1)), 10);
        });
        s.on("vms/search/hashtag/get", call -> {
            List<Map<String, Object>> list = newestFirst(ofHashtag(call.state, call.param("hashtag_id")));
            if (list.isEmpty()) {
                return Reply.error(110001, "no such hashtag");
            }
            // The hashtag's creator: who posted its first creation.
            Map<String, Object> creator = user(call.state, str(list.get(list.size() - 1).get("user_id")));
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("hashtag_id", call.param("hashtag_id").toLowerCase(Locale.ROOT));
            tag.put("title", call.param("hashtag_id").toLowerCase(Locale.ROOT));
            tag.put("join_num", list.size());
            tag.put("user_id", creator.get("userid"));
            tag.put("user_name", str(creator.get("name")));
            tag.put("user_avatar", str(creator.get("avatar_url")));
            return Reply.ok(tag);
        });
        s.on("lannetro/video/duet/detail", call -> {
            Map<String, Object> c = call.state.creations.get(call.param("duet_video_id", ""));
            return c == null ? Reply.error(110001, "no such duet") : Reply.ok(duet(call.state, c));
        });
        s.on("lannetro/video/duet/videolist", call -> {
            List<Map<String, Object>> list = newestFirst(ofDuet(call.state, call.param("duet_video_id", "")));
            if (call.longParam("order_type", 0) == 0) {
                list.sort(Comparator.comparingLong((Map<String, Object> c) -> likes(call.state, str(c.get("creation_id")))).reversed());
            }
            return page(call.state, list, (int) Math.max(1, call.longParam("page_id", 1)), 10);
        });
        // A hashtag's share link: its page on the server's host.
        s.on("play/creation/share-info/get", call -> {
            String tag = call.param("hashtag_id", "").toLowerCase(Locale.ROOT);
            if (ofHashtag(call.state, tag).isEmpty()) {
                return Reply.error(110001, "no such hashtag");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", StubServer.get().baseUrl() + "share/hashtag/" + tag);
            return Reply.ok(data);
        });
        s.on("play/check-follow", call -> {
            StubState.Account me = call.account();
            if (me == null) {
                return Reply.error(210010, "not logged in");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("follow_flag", call.state.follows.contains(me.id + "->" + call.param("follow_user_id")) ? 1 : 0);
            return Reply.ok(data);
        });
        s.on("vms/search/search-keyword", call -> {
            String query = call.param("query", "").toLowerCase(Locale.ROOT);
            int type = (int) call.longParam("dataType", 0);
            int size = (int) Math.max(1, call.longParam("pageSize", 20));
            List<Map<String, Object>> users = new ArrayList<>();
            List<Map<String, Object>> hashtags = new ArrayList<>();
            List<Map<String, Object>> sounds = new ArrayList<>();
            if (type == 0 || type == 1) {
                for (StubState.Account a : call.state.accounts.values()) {
                    if (users.size() < size && str(a.profile.get("name")).toLowerCase(Locale.ROOT).contains(query)) {
                        users.add(user(call.state, a.id));
                    }
                }
            }
            Map<String, Map<String, Object>> tags = new LinkedHashMap<>();
            Map<String, Map<String, Object>> music = new LinkedHashMap<>();
            for (Map<String, Object> c : creations(call.state)) {
                for (String tag : hashtags(c)) {
                    if (tag.contains(query) && !tags.containsKey(tag)) {
                        Map<String, Object> t = new LinkedHashMap<>();
                        t.put("hashtag_id", tag);
                        t.put("title", tag);
                        t.put("join_num", ofHashtag(call.state, tag).size());
                        tags.put(tag, t);
                    }
                }
                String musicTitle = str(c.get("music_title"));
                if (!musicTitle.isEmpty() && musicTitle.toLowerCase(Locale.ROOT).contains(query)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("music_id", str(c.get("music_id")));
                    m.put("title", musicTitle);
                    m.put("music_url", str(c.get("music_url")));
                    music.putIfAbsent(str(c.get("music_id")), m);
                }
            }
            if (type == 0 || type == 2) {
                hashtags.addAll(tags.values());
            }
            if (type == 0 || type == 3) {
                sounds.addAll(music.values());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("users", users);
            data.put("hashtags", hashtags.subList(0, Math.min(size, hashtags.size())));
            data.put("sounds", sounds.subList(0, Math.min(size, sounds.size())));
            List<Map<String, Object>> duets = new ArrayList<>();
            for (Map<String, Object> c : creations(call.state)) {
                if ((type == 0 || type == 4) && duets.size() < size && duets(call.state, str(c.get("creation_id"))) > 0
                        && str(c.get("title")).toLowerCase(Locale.ROOT).contains(query)) {
                    duets.add(duet(call.state, c));
                }
            }
            data.put("duets", duets);
            return Reply.ok(data);
        });
    }
}

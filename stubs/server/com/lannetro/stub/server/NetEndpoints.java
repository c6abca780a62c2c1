// Part of the stand-in for the app's backend server (not part of the app): the endpoints of the
// networking area - file upload (whole and by segments), upload checks, saving a creation, and
// notices with their push settings. Everything answers from StubState.
package com.lannetro.stub.server;

import com.google.gson.JsonElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class NetEndpoints implements Endpoints {
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A segmented upload in progress: the file's bytes and the spans received so far. */
    static final class Segments {
        final byte[] data;
        final TreeMap<Long, Long> spans = new TreeMap<>();

        Segments(int size) {
            data = new byte[size];
        }

        synchronized void add(long begin, long end, byte[] body) {
            System.arraycopy(body, 0, data, (int) begin, (int) Math.min(body.length, end - begin + 1));
            spans.put(begin, Math.max(end, spans.getOrDefault(begin, -1L)));
            TreeMap<Long, Long> merged = new TreeMap<>();
            for (Map.Entry<Long, Long> span : spans.entrySet()) {
                Map.Entry<Long, Long> last = merged.lastEntry();
                if (last != null && span.getKey() <= last.getValue() + 1) {
                    merged.put(last.getKey(), Math.max(last.getValue(), span.getValue()));
                } else {
                    merged.put(span.getKey(), span.getValue());
                }
            }
            spans.clear();
            spans.putAll(merged);
        }

        synchronized boolean complete() {
            return spans.size() == 1 && spans.firstKey() == 0 && spans.firstEntry().getValue() == data.length - 1;
        }

        /** e.g. "0-524287" or "0-131071,262144-393215" */
        synchronized String range() {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<Long, Long> span : spans.entrySet()) {
                builder.append(builder.length() > 0 ? "," : "").append(span.getKey()).append('-').append(span.getValue());
            }
            return builder.toString();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> map(StubState state, String key) {
        return (Map<String, T>) state.extra.computeIfAbsent(key, k -> new java.util.concurrent.ConcurrentHashMap<String, T>());
    }

    /** The pictures of an album zip, each stored: [{md5, cdn_url}] in the zip's order. */
    private static List<Map<String, Object>> album(StubState state, byte[] zip) throws IOException {
        List<Map<String, Object>> photos = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("md5", CameraEndpoints.md5(data));
                photo.put("cdn_url", state.storeFile(entry.getName(), "application/octet-stream", data));
                photos.add(photo);
            }
        }
        return photos;
    }

    @Override
    public void register(StubServer s) {
        // Whole-file upload (avatar, cover, log): multipart "file" -> data: the file's URL.
        s.on("create/file/upload", call -> {
            Call.Part file = call.part("file");
            if (file == null) {
                return Reply.error(1, "no file");
            }
            return Reply.ok(call.state.storeFile(file.fileName, file.contentType, file.data));
        });
        s.on("create/error-log/upload", call -> {
            Call.Part file = call.part("file");
            return file == null ? Reply.error(1, "no file")
                    : Reply.ok(call.state.storeFile(file.fileName, file.contentType, file.data));
        });

        // Segmented upload: 201 with header range while incomplete, 200 with the URL when done (an
        // album zip: with its stored pictures).
        Endpoints.Endpoint slice = call -> {
            String md5 = call.param("md5");
            Matcher m = CONTENT_RANGE.matcher(String.valueOf(call.header("X-Content-Range")));
            if (md5 == null || !m.matches()) {
                return Reply.error(220010, "bad segment");
            }
            long begin = Long.parseLong(m.group(1));
            long end = Long.parseLong(m.group(2));
            int size = Integer.parseInt(m.group(3));
            Map<String, Segments> sessions = map(call.state, "segments");
            Segments segments = sessions.computeIfAbsent(md5, k -> new Segments(size));
            if (segments.data.length != size || end >= size || call.body.length != end - begin + 1) {
                sessions.remove(md5);
                return Reply.error(220012, "segment does not match the file");
            }
            segments.add(begin, end, call.body);
            if (!segments.complete()) {
                return Reply.ok(null).status(201).header("range", segments.range());
            }
            sessions.remove(md5);
            if (call.path.endsWith("pic-album-zip/upload")) {
                return Reply.ok(album(call.state, segments.data)).header("range", segments.range());
            }
            Matcher name = FILE_NAME.matcher(String.valueOf(call.header("Content-Disposition")));
            String url = call.state.storeFile(name.find() ? name.group(1) : md5, "application/octet-stream", segments.data);
            map(call.state, "uploaded").put(md5, url);
            return Reply.ok(url).header("range", segments.range());
        };
        s.on("create/file-slice/upload", slice);
        s.on("create/pic-album-zip/upload", slice);

        s.on("create/file/check", call -> {
            Object url = map(call.state, "uploaded").get(String.valueOf(call.param("md5")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", url != null);
            data.put("url", url == null ? "" : url);
            return Reply.ok(data);
        });
        s.on("vshow/video/exists/check", call -> {
            Object videoId = map(call.state, "clientVideos").get(String.valueOf(call.param("client_video_unique_id")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", videoId != null);
            data.put("video_id", videoId == null ? "" : videoId);
            return Reply.ok(data);
        });

        // Saving a creation adds it to the creations that feeds and profiles list.
        s.on("create/creation/save", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(10001, "token invalid");
            }
            String id = call.state.nextId();
            Map<String, Object> creation = new LinkedHashMap<>();
            creation.put("creation_id", id);
            creation.put("id", id);
            creation.put("user_id", account.id);
            creation.put("title", call.param("title", ""));
            creation.put("creation_type", call.param("creation_type", "2"));
            creation.put("video_url", call.param("video_url", ""));
            creation.put("video_cover_url", call.param("video_cover_url", ""));
            creation.put("video_width", call.param("video_width", "0"));
            creation.put("video_height", call.param("video_height", "0"));
            creation.put("video_duration", call.param("video_duration", "0"));
            creation.put("create_time", System.currentTimeMillis());
            JsonElement album = call.jsonObject().get("pic_album");
            if (album != null) {
                creation.put("pic_album", album);
            }
            call.state.creations.put(id, creation);
            String clientId = call.param("clientVideoUniqueId");
            if (clientId != null) {
                map(call.state, "clientVideos").put(clientId, id);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("creation_id", id);
            return Reply.ok(data);
        });

        // Notices of the token's user, newest first.
        s.on("lannetro/msg/message/list", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(10001, "token invalid");
            }
            return Reply.ok(notices(call.state, account.id, call.param("type"), call.longParam("message_id", 0),
                    (int) call.longParam("page_size", 20)));
        });
        s.on("lannetro/msg/message/v3/getlist", call -> {
            String userId = call.param("receiveId", call.param("userId"));
            return Reply.ok(notices(call.state, userId, call.param("type"), call.longParam("messageId", 0),
                    (int) call.longParam("pageSize", 20)));
        });
        // Newer than messageId, all types.
        s.on("lannetro/msg/message/v3/getlatest", call -> {
            long after = call.longParam("messageId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> notice : all(call.state, call.param("userId"))) {
                if (((Number) notice.get("message_id")).longValue() > after) {
                    list.add(notice);
                }
            }
            return Reply.ok(list);
        });
        // Deleting: every notice of the type up to clearId goes.
        s.on("lannetro/msg/record/report", call -> {
            long clearId = call.longParam("clearId", 0);
            String type = call.param("type");
            List<Map<String, Object>> list = call.state.notices.get(call.param("userId", call.param("receiveId")));
            if (list != null) {
                list.removeIf(n -> String.valueOf(n.get("type")).equals(type)
                        && ((Number) n.get("message_id")).longValue() <= clearId);
            }
            return Reply.ok(null);
        });
        // Read / clear report: notices of the type up to read_id are read, up to clear_id removed.
        s.on("lannetro/msg/record/v2/report", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(10001, "token invalid");
            }
            String type = call.param("type");
            long readId = call.longParam("read_id", 0);
            long clearId = call.longParam("clear_id", 0);
            List<Map<String, Object>> list = call.state.notices.get(account.id);
            if (list != null) {
                synchronized (list) {
                    list.removeIf(n -> String.valueOf(n.get("type")).equals(type)
                            && ((Number) n.get("message_id")).longValue() <= clearId);
                    for (Map<String, Object> n : list) {
                        if (String.valueOf(n.get("type")).equals(type) && ((Number) n.get("message_id")).longValue() <= readId) {
                            n.put("read_status", true);
                        }
                    }
                }
            }
            return Reply.ok(null);
        });
        // Per type: the newest notice id (maxId) and the user's clear mark.
        s.on("lannetro/msg/record/getdetail", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(10001, "token invalid");
            }
            Map<String, Map<String, Object>> byType = new TreeMap<>();
            for (Map<String, Object> notice : all(call.state, account.id)) {
                Map<String, Object> row = byType.computeIfAbsent(String.valueOf(notice.get("type")), t -> {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("type", t);
                    r.put("userId", account.id);
                    r.put("clearId", 0);
                    r.put("maxId", 0L);
                    return r;
                });
                row.put("maxId", Math.max((Long) row.get("maxId"), ((Number) notice.get("message_id")).longValue()));
            }
            return Reply.ok(new ArrayList<>(byType.values()));
        });
        // Push settings per notice type (all on until changed).
        s.on("msg/fcm/notify/config/update", call -> {
            StubState.Account account = call.account();
            if (account == null || call.json() == null || !call.json().isJsonArray()) {
                return Reply.error(1, "bad settings");
            }
            Map<String, Integer> settings = pushSettings(call.state, account.id);
            for (JsonElement item : call.json().getAsJsonArray()) {
                settings.put(item.getAsJsonObject().get("notify_type").getAsString(),
                        item.getAsJsonObject().get("effect_status").getAsInt());
            }
            return Reply.ok(null);
        });
        s.on("msg/fcm/notify/config/getlist", call -> {
            StubState.Account account = call.account();
            if (account == null) {
                return Reply.error(10001, "token invalid");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : pushSettings(call.state, account.id).entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("notify_type", e.getKey());
                row.put("effect_status", e.getValue());
                list.add(row);
            }
            return Reply.ok(list);
        });
        // Operation messages newer than ver, from state.extra "operationMessages" (none unless a
        // test adds some).
        s.on("omp/message/v2/pull", call -> {
            long ver = call.longParam("ver", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            Object stored = call.state.extra.get("operationMessages");
            if (stored instanceof List) {
                for (Object o : (List<?>) stored) {
                    @SuppressWarnings("unchecked") Map<String, Object> msg = (Map<String, Object>) o;
                    if (((Number) msg.getOrDefault("config_id", 0)).longValue() > ver) {
                        list.add(msg);
                    }
                }
            }
            return Reply.ok(list);
        });
    }

    private static Map<String, Integer> pushSettings(StubState state, String userId) {
        Map<String, Map<String, Integer>> all = map(state, "pushSettings");
        return all.computeIfAbsent(userId, k -> {
            Map<String, Integer> settings = new TreeMap<>();
            for (String type : new String[]{"1", "2", "3", "4", "5", "7", "8", "9"}) {
                settings.put(type, 1);
            }
            return java.util.Collections.synchronizedMap(settings);
        });
    }

    private static List<Map<String, Object>> all(StubState state, String userId) {
        List<Map<String, Object>> list = userId == null ? null : state.notices.get(userId);
        List<Map<String, Object>> copy = new ArrayList<>();
        if (list != null) {
            synchronized (list) {
                copy.addAll(list);
            }
        }
        copy.sort(Comparator.comparingLong(n -> -((Number) n.get("message_id")).longValue()));
        return copy;
    }

    /** One page of a user's notices of a type, older than beforeId when it is positive. */
    private static List<Map<String, Object>> notices(StubState state, String userId, String type, long beforeId, int pageSize) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> notice : all(state, userId)) {
            long id = ((Number) notice.get("message_id")).longValue();
            if ((type == null || String.valueOf(notice.get("type")).equals(type)) && (beforeId <= 0 || id < beforeId)
                    && page.size() < pageSize) {
                page.add(notice);
            }
        }
        return page;
    }
}

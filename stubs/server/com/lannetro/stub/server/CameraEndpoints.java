// Part of the stand-in for the app's backend server (not part of the app): segmented upload with
// range resume, upload checks, saving a creation, and the MV templates (list and zip).
package com.lannetro.stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CameraEndpoints implements Endpoints {
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    /** Upload sessions (Session-ID -> bytes received so far, in order). */
    public static final Map<String, ByteArrayOutputStream> SESSIONS = new ConcurrentHashMap<>();
    /** md5 of a whole uploaded file -> its URL. */
    static final Map<String, String> UPLOADED = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        s.on("create/file-slice/upload", call -> segment(call, false));
        s.on("create/pic-album-zip/upload", call -> segment(call, true));
        s.on("create/file/check", call -> {
            String url = UPLOADED.get(call.param("md5", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", url != null);
            data.put("url", url == null ? "" : url);
            return Reply.ok(data);
        });
        s.on("vshow/video/exists/check", call -> {
            String unique = call.param("client_video_unique_id", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exists", false);
            synchronized (call.state.creations) {
                for (Map<String, Object> creation : call.state.creations.values()) {
                    if (unique.equals(creation.get("client_video_unique_id"))) {
                        data.put("exists", true);
                        data.put("video_id", creation.get("creation_id"));
                    }
                }
            }
            return Reply.ok(data);
        });
        s.on("create/mv/detail", call -> {
            Map<String, Object> template = templates(call.state).get(call.param("mv_id", ""));
            return template == null ? Reply.error(230001, "no such mv") : Reply.ok(template);
        });
        s.on("create/creation/save", call -> saveCreation(call));
        s.on("create/upload-content/save", call -> saveCreation(call));
    }

    /**
     * One segment: "X-Content-Range: bytes b-e/total" of session "Session-ID". A segment that
     * doesn't start where the stored bytes end is not taken; the reply (201, header "range" =
     * "0-<last byte held>") tells the client where to go on from. The last byte completes the
     * file: it is stored and 200 {"code":0,"data":url} (an album: the md5 and URL of each picture).
     */
    private static Reply segment(Call call, boolean album) throws IOException {
        String session = call.header("Session-ID");
        Matcher m = RANGE.matcher(String.valueOf(call.header("X-Content-Range")));
        if (session == null || !m.find()) {
            return Reply.error(220010, "bad segment");
        }
        long begin = Long.parseLong(m.group(1));
        long end = Long.parseLong(m.group(2));
        long total = Long.parseLong(m.group(3));
        ByteArrayOutputStream held = SESSIONS.computeIfAbsent(session, k -> new ByteArrayOutputStream());
        synchronized (held) {
            if (begin == held.size() && call.body.length == end - begin + 1) {
                held.write(call.body);
            }
            if (held.size() < total) {
                return Reply.envelope(0, "", null).status(201)
                        .header("range", held.size() == 0 ? "" : "0-" + (held.size() - 1));
            }
            byte[] file = held.toByteArray();
            SESSIONS.remove(session);
            String md5 = md5(file);
            String name = call.header("Content-Disposition");
            if (!album) {
                String url = call.state.storeFile(name, "application/octet-stream", file);
                UPLOADED.put(md5, url);
                return Reply.ok(url).header("range", "0-" + (total - 1));
            }
            List<Map<String, Object>> pictures = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    ByteArrayOutputStream picture = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        picture.write(buffer, 0, n);
                    }
                    pictures.add(picture(call, entry.getName(), picture.toByteArray()));
                }
            }
            if (pictures.isEmpty()) {
                pictures.add(picture(call, name, file));
            }
            UPLOADED.put(md5, (String) pictures.get(0).get("cdn_url"));
            return Reply.ok(pictures).header("range", "0-" + (total - 1));
        }
    }

    private static Map<String, Object> picture(Call call, String name, byte[] data) {
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("md5", md5(data));
        picture.put("cdn_url", call.state.storeFile(name, "image/*", data));
        return picture;
    }

    /** Adds the creation to the server's state, owned by the account of the token. */
    private static Reply saveCreation(Call call) {
        StubState.Account account = call.account();
        if (account == null) {
            return Reply.error(110003, "login required");
        }
        String id = call.state.nextId();
        Map<String, Object> creation = new LinkedHashMap<>();
        creation.put("creation_id", id);
        creation.put("user_id", account.id);
        creation.put("creation_type", call.param("creation_type", "2"));
        creation.put("title", call.param("title", ""));
        creation.put("video_url", call.param("video_url", call.param("url")));
        creation.put("video_cover_url", call.param("video_cover_url"));
        creation.put("pic_album", call.param("pic_album"));
        creation.put("video_width", call.param("video_width"));
        creation.put("video_height", call.param("video_height"));
        creation.put("video_duration", call.param("video_duration"));
        creation.put("visibility", call.param("visibility"));
        creation.put("mv_id", call.param("mv_id"));
        creation.put("hashtag_list", call.param("hashtag_list"));
        creation.put("client_video_unique_id", call.param("clientVideoUniqueId"));
        creation.put("create_time", System.currentTimeMillis());
        call.state.creations.put(id, creation);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("creation_id", id);
        return Reply.ok(data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> templates(StubState state) {
        return (Map<String, Map<String, Object>>) state.extra.computeIfAbsent("mv_templates", k -> new ConcurrentHashMap<>());
    }

    /** Offers an MV template (its material zip); its mv id. */
    public static String addTemplate(StubState state, String title, byte[] materialZip) {
        String id = state.nextId();
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("mv_id", id);
        template.put("title", title);
        template.put("type", 1);
        template.put("material_url", state.storeFile(id + ".zip", "application/zip", materialZip));
        template.put("material_md5", md5(materialZip));
        template.put("create_time", System.currentTimeMillis());
        templates(state).put(id, template);
        return id;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

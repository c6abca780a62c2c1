// Part of the stand-in for the app's backend server (not part of the app): the MV templates that
// the server offers (details by id; the material zip is served as an uploaded file), and the
// native libraries it offers for download. Segmented
// uploads and saving creations are NetEndpoints'.
package com.lannetro.stub.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraEndpoints implements Endpoints {

    @Override
    public void register(StubServer s) {
        s.on("create/mv/detail", call -> {
            Map<String, Object> template = templates(call.state).get(call.param("mv_id", ""));
            return template == null ? Reply.error(230001, "no such mv") : Reply.ok(template);
        });
        s.on("dynamicso/so/list", call -> Reply.ok(new java.util.ArrayList<>(libraries(call.state).values())));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> libraries(StubState state) {
        return (Map<String, Map<String, Object>>) state.extra.computeIfAbsent("dynamic_so", k -> new ConcurrentHashMap<>());
    }

    /** Offers a native library to download (lib_type 1: the effect SDK's). */
    public static void addLibrary(StubState state, String name, byte[] data) {
        Map<String, Object> so = new LinkedHashMap<>();
        so.put("cpu", "arm64-v8a");
        so.put("lib_type", 1);
        so.put("md5", md5(data));
        // served under its own name, as the app names the downloaded file after the URL's end
        state.files.put(name, new StubState.StoredFile(name, name, "application/octet-stream", data));
        so.put("url", StubServer.get().baseUrl() + "files/" + name);
        libraries(state).put(name, so);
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

// Part of the stand-in for the app's backend (not part of the app): the WhatsApp sticker packs.
// Kept in StubState.extra "sticker_packs": a List of pack maps in WhatsApp's contents.json form
// (identifier, name, publisher, tray_image_file, image_data_version, animated_sticker_pack,
// stickers: [{image_file, emojis}]) plus "files" (file name -> byte[]), which only the download
// serves, zipped.
package com.lannetro.stub.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StickerEndpoints implements Endpoints {
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> packs(StubState state) {
        return (List<Map<String, Object>>) state.extra.computeIfAbsent("sticker_packs", k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @Override
    public void register(StubServer s) {
        // One page of packs; the pack named by "identifier" comes first.
        s.on("sticker/pack/list", call -> {
            int page = Math.max(1, Integer.parseInt(call.param("page", "1")));
            int size = Math.max(1, Integer.parseInt(call.param("size", "20")));
            String first = call.param("identifier", "");
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (packs(call.state)) {
                for (Map<String, Object> pack : packs(call.state)) {
                    Map<String, Object> item = new LinkedHashMap<>(pack);
                    item.remove("files");
                    all.add(first.equals(pack.get("identifier")) ? 0 : all.size(), item);
                }
            }
            int from = Math.min((page - 1) * size, all.size());
            int to = Math.min(from + size, all.size());
            return Reply.ok(all.subList(from, to)).with("has_next", to < all.size());
        });
        s.on("sticker/pack/download", call -> {
            String identifier = call.param("identifier", "");
            Map<String, Object> pack = null;
            synchronized (packs(call.state)) {
                for (Map<String, Object> p : packs(call.state)) {
                    if (identifier.equals(p.get("identifier"))) {
                        pack = p;
                    }
                }
            }
            if (pack == null) {
                return Reply.bytes(404, "text/plain", new byte[0]);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                @SuppressWarnings("unchecked")
                Map<String, byte[]> files = (Map<String, byte[]>) pack.getOrDefault("files", Collections.emptyMap());
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue());
                    zip.closeEntry();
                }
            }
            return Reply.bytes(200, "application/zip", bytes.toByteArray());
        });
    }
}

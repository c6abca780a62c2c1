/*
 * Converts String-to-String HashMaps to and from JSON with one shared Gson, reached through the
 * static Companion instance.
 */
package lib.app.statistics.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * JSON for the statistics SDK's string maps.
 */
public final class JsonUtil {
    public static final Companion Companion = new Companion();
    private static final Gson GSON = new Gson();

    public static final class Companion {
        private Companion() {
        }

        public String toJson(HashMap<String, String> map) {
            // A null map gives null, not the string "null".
            return map == null ? null : GSON.toJson(map);
        }

        public HashMap<String, String> toMap(String json) {
            // Null or empty input, and JSON that parses to null such as "null", give an empty map
            // rather than null.
            if (json == null || json.isEmpty()) {
                return new HashMap<>();
            }
            HashMap<String, String> map = GSON.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        }
    }
}

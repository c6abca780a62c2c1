/*
 * All parsing and writing goes through one shared Gson. String inputs are first checked with
 * TextUtils.isEmpty, tree inputs for Java null or JSON null, and each parse catches
 * RuntimeException and returns null. Several methods are plain aliases of others: the JsonElement
 * fromJson, fromJsonByType, parseObject and toJsonString. The list and map helpers build their
 * generic types at runtime with TypeToken. The writing methods catch nothing.
 */
package com.talriza.chat.common.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's JSON helper over one Gson instance. Parsing methods return null on null, empty or
 * malformed input instead of throwing.
 */
public final class JsonUtils {

    /**
     * Gson instances are thread-safe, so this one field serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Catching RuntimeException also turns a type mismatch into null; for example, "[1]"
            // read into an object class gives null.
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // T is inferred by the caller and not checked. A wrong T fails with ClassCastException
            // where the result is used, outside this catch.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        return fromJsonTree(json, clazz);
    }

    public static <T> T fromJsonTree(JsonElement json, Class<T> clazz) {
        // Java null and JSON null both give null.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Object fromJsonByType(String json, Type type) {
        return fromJson(json, type);
    }

    /** A JSON array of {@code clazz} objects as a list, or null. */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Without the parameterized type, Gson would fill the list with maps instead of clazz
        // objects. An input of "{}" gives null, since it is no array.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        // Nothing is caught here; a null object serializes to the text "null".
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static JsonElement toJsonTree(Object object) {
        return GSON.toJsonTree(object);
    }

    /** The JSON object in {@code json}, or null when it is no object. */
    public static JsonObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Well-formed JSON that is not an object, such as "[]" or "5", also gives null.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject parseObject(String json) {
        return parseJsonObject(json);
    }

    /** Each element of a JSON array as a {@code clazz} object; an empty list for no array. */
    public static <T> List<T> parseList(JsonElement array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Unlike the other parsers, this never returns null.
        if (array == null || !array.isJsonArray()) {
            return list;
        }
        for (JsonElement element : array.getAsJsonArray()) {
            // Elements that are JSON null or fail to convert are skipped. For example, [{…}, null,
            // {…}] gives a list of two.
            T item = fromJsonTree(element, clazz);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static <K, V> Map<K, V> toMap(String json, Class<K> keyClass, Class<V> valueClass) {
        // Gson reads each object key as keyClass and each value as valueClass; malformed input
        // gives null.
        return fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
    }
}

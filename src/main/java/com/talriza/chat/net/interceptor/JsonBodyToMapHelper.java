/*
 * Flattens a JSON text into a map of strings: top-level string values keep their raw text, and
 * every other value becomes its JSON text. A top-level object maps directly, an array of one
 * object is treated as that object, and a longer array is merged per key into JSON arrays of the
 * values. Unparsable input, a top-level primitive or an empty array gives an empty map.
 */
package com.talriza.chat.net.interceptor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonBodyToMapHelper {
  /**
   * volatile lets the double-checked getInstance hand other threads a fully built instance.
   */
  private static volatile JsonBodyToMapHelper sInstance;

  private JsonBodyToMapHelper() {
  }

  public static JsonBodyToMapHelper getInstance() {
    if (sInstance == null) {
      synchronized (JsonBodyToMapHelper.class) {
        if (sInstance == null) {
          sInstance = new JsonBodyToMapHelper();
        }
      }
    }
    return sInstance;
  }

  private Map<String, String> jsonToMap(JsonObject jsonObjectParams) {
    Map<String, String> map = new HashMap<>();
    for (String key : jsonObjectParams.keySet()) {
      JsonElement value = jsonObjectParams.get(key);
      // Strings are unwrapped, so "a" maps to a, while numbers, booleans, null, objects and arrays
      // keep their JSON text: 5 stays 5 and {"x":1} stays {"x":1}.
      if (value instanceof JsonPrimitive && ((JsonPrimitive) value).isString()) {
        map.put(key, value.getAsString());
      } else {
        map.put(key, value.toString());
      }
    }
    return map;
  }

  /**
   * 把json array转换成map,
   * 1.因为json object可能会有相同的key
   * 2.json object的value可能是List类型 转换成字符串
   */
  private void mergeArrayToMap(JsonArray array, Map<String, String> map) {

    int size = array.size();
    Map<String, List<String>> temp = new HashMap<>();
    for (int i = 0; i < size; i++) {
      // Every element must be an object; getAsJsonObject throws IllegalStateException otherwise,
      // and toMap does not catch it, because its try covers only parsing.
      JsonObject jo = array.get(i).getAsJsonObject();
      Map<String, String> tempMap = jsonToMap(jo);
      for (String key : tempMap.keySet()) {
        List<String> list = temp.get(key);
        if (list == null) {
          list = new ArrayList<>(2);
          temp.put(key, list);
        }
        String value = tempMap.get(key);
        list.add(value);
      }
    }

    Set<String> keys = temp.keySet();
    Gson gson = new Gson();
    for (String key : keys) {
      List<String> list = temp.get(key);
      // Each key gets the JSON array of its values in element order. For example,
      // [{"a":1},{"a":2}] gives a = ["1","2"], since the values are already strings; a key found
      // in only one element still becomes a one-item array.
      String value = gson.toJson(list);
      map.put(key, value);
    }
  }

  private void putArrayToMap(JsonArray array, Map<String, String> map) {

    int size = array.size();
    // Size zero adds nothing, leaving the map empty.
    if (size == 1) {
      JsonObject jo = array.get(0).getAsJsonObject();
      putObjectToMap(jo, map);
    } else if (size > 1) {
      mergeArrayToMap(array, map);
    }
  }

  private void putObjectToMap(JsonObject root, Map<String, String> map) {

    Map<String, String> params = jsonToMap(root);
    map.putAll(params);
  }

  public Map<String, String> toMap(String jsonStr) {
    Map<String, String> map = new HashMap<>();
    JsonParser parser = new JsonParser();
    JsonElement root = null;
    try {
      // A parse error is printed and leaves root null, which returns the empty map.
      root = parser.parse(jsonStr);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (root == null) {
      return map;
    }
    if (root.isJsonArray()) {
      putArrayToMap((JsonArray)root, map);
    } else if (root.isJsonObject()) {
      putObjectToMap((JsonObject) root, map);
    }

    return map;

  }
}

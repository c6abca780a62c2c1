package com.lannetro.statistics.open;

import java.util.HashMap;

/**
 * Extra page values a screen hands to the statistics SDK with its page events (source, ids).
 */
public class LogInfoExtra {
    private final HashMap<String, String> values = new HashMap<>();

    public LogInfoExtra put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }

    public HashMap<String, String> getValues() {
        return values;
    }
}

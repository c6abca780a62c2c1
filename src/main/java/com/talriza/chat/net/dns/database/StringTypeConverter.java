/*
 * Converts a list of IP strings to and from a single JSON string so that it fits in one database
 * column; both directions go through JsonUtils.
 */
package com.talriza.chat.net.dns.database;

import com.talriza.chat.common.json.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringTypeConverter {

    public final String someObjectListToString(List<String> list) {
        return JsonUtils.toJson(list);
    }

    public final List<String> stringToSomeObjectList(String ips) {
        if (ips == null) {
            // A null column becomes an immutable empty list, so callers must not add to the
            // result.
            return Collections.emptyList();
        }
        // The type token keeps the generic element type that erasure would drop, so JsonUtils
        // parses the string into a list of strings.
        Type type = new TypeToken<List<? extends String>>() {}.getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<List<String?>?>() {}.getType()");
        return (List<String>) JsonUtils.fromJson(ips, type);
    }
}

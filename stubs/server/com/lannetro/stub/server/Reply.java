// Stand-in for the app's backend server (not part of the app): one HTTP answer.
package com.lannetro.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    int status = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] body = new byte[0];
    final Map<String, String> headers = new LinkedHashMap<>();
    private JsonObject envelope;

    /** {"code":0,"msg":"","data":data} */
    public static Reply ok(Object data) {
        return envelope(0, "", data);
    }

    /** {"code":code,"msg":msg} */
    public static Reply error(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply envelope(int code, String msg, Object data) {
        Reply reply = new Reply();
        reply.envelope = new JsonObject();
        reply.envelope.addProperty("code", code);
        reply.envelope.addProperty("msg", msg);
        if (data != null) {
            reply.envelope.add("data", data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
        }
        return reply;
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.status = status;
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    public static Reply json(Object json) {
        return bytes(200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a field beside code/msg/data, e.g. with("has_next", true). */
    public Reply with(String name, Object value) {
        envelope.add(name, StubServer.GSON.toJsonTree(value));
        return this;
    }

    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    byte[] bytes() {
        return envelope != null ? envelope.toString().getBytes(StandardCharsets.UTF_8) : body;
    }
}

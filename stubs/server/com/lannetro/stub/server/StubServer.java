// Stand-in for the app's backend server (not part of the app). It listens on 127.0.0.1 on a free
// port and answers the endpoints that the app calls, from the state it keeps (StubState).
// start() also sets the system property "lannetro.server" to its base URL; the app's hosts
// (UseOkHttp.HOST, HttpUtils.getHost(), BuildConfig.API_HOST, NoticeService's service host) read
// that property, and sets "lannetro.dns.loopback" so the DNS tables' fixed IPs become 127.0.0.1.
// Endpoints come from every class named *Endpoints in this package.
package com.lannetro.stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String PROPERTY = "lannetro.server";
    static final Gson GSON = new Gson();
    private static StubServer sInstance;

    public final StubState state = new StubState();
    /** Every request received, oldest first; tests read paths and headers here. */
    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, Endpoints.Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** What the server saw of one request. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final Map<String, String> params;

        Received(Call call, HttpExchange exchange) {
            method = call.method;
            path = call.path;
            query = exchange.getRequestURI().getRawQuery();
            headers = exchange.getRequestHeaders();
            params = call.params();
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        registerAll();
        server.start();
    }

    /**
     * Starts the server once (later calls return the running one) and points the app at it.
     * Call it in @BeforeClass, before the app's classes are used.
     */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(PROPERTY, sInstance.baseUrl());
        // The fixed addresses of the app's DNS tables are never contacted: all become 127.0.0.1.
        System.setProperty("lannetro.dns.loopback", "true");
        return sInstance;
    }

    public static StubServer get() {
        return start();
    }

    /** e.g. "http://127.0.0.1:41234/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Adds (or replaces) the endpoint for a path such as "user/email/login" and returns the one
     * it replaced (a test that swaps one in puts the old one back).
     */
    public Endpoints.Endpoint on(String path, Endpoints.Endpoint endpoint) {
        return endpoints.put(path.replaceAll("/+", "/").replaceAll("^/", ""), endpoint);
    }

    /** The requests received for a path, oldest first. */
    public List<Received> receivedFor(String path) {
        List<Received> list = new java.util.ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange, state);
            received.add(new Received(call, exchange));
            Endpoints.Endpoint endpoint = endpoints.get(call.path);
            if (endpoint == null && call.path.startsWith("files/")) {
                StubState.StoredFile file = state.files.get(call.path.substring(6));
                reply = file == null ? Reply.bytes(404, "text/plain", new byte[0])
                        : Reply.bytes(200, file.contentType, file.data);
            } else if (endpoint == null) {
                reply = Reply.bytes(404, "text/plain", ("no endpoint " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = endpoint.handle(call);
            }
        } catch (Exception e) {
            // Never 500: the app's retry interceptor retries 500/502.
            reply = Reply.error(-1, String.valueOf(e));
        }
        byte[] bytes = reply.bytes();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Registers every class named *Endpoints in this package (one file per area). */
    private void registerAll() {
        URL url = StubServer.class.getResource("StubServer.class");
        try {
            File dir = new File(url.toURI()).getParentFile();
            String[] names = dir.list((d, name) -> name.endsWith("Endpoints.class") && !name.equals("Endpoints.class"));
            if (names == null) {
                return;
            }
            java.util.Arrays.sort(names);
            for (String name : names) {
                Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "."
                        + name.substring(0, name.length() - ".class".length()));
                ((Endpoints) type.getDeclaredConstructor().newInstance()).register(this);
            }
        } catch (URISyntaxException | ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot register stub endpoints", e);
        }
    }
}

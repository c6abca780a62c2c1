/*
 * Serves HTML pages from a file cache in place of the network. A GET for an http(s) URL whose path
 * looks like a page is fetched once with OkHttp, stored under the cache folder, and then answered
 * from that file on every later request. A null result lets the WebView load the request itself,
 * and that is what happens for any other request and on any fetch or file error. The fetch blocks
 * the calling thread.
 */
package com.talriza.chat.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTML cache of pages opened with html_url_need_cache: a page's HTML is fetched once and then
 * served from the app's cache folder, so it opens without the network. Other requests go on as
 * usual (null).
 */
public final class WebResourceInterceptor {
    /**
     * A single shared instance, so every page reuses one OkHttpClient and its connection pool.
     */
    private static final WebResourceInterceptor INSTANCE = new WebResourceInterceptor();
    private final OkHttpClient client = new OkHttpClient();

    private WebResourceInterceptor() {
    }

    public static WebResourceInterceptor getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse intercept(WebView webView, String url, String method) {
        if (url == null || !"GET".equalsIgnoreCase(method) || !url.startsWith("http")) {
            return null;
        }
        String path = url.split("[?#]")[0].toLowerCase();
        if (!(path.endsWith(".html") || path.endsWith(".htm") || path.endsWith("/") || !path.substring(path.lastIndexOf('/') + 1).contains("."))) {
            return null;
        }
        File dir = new File(webView.getContext().getCacheDir(), "html_cache");
        // The file name is the hex hashCode of the full URL, query included, so "a?x=1" and
        // "a?x=2" are cached separately.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".html");
        try {
            if (!file.exists()) {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    dir.mkdirs();
                    // The body is written to a temp file and then renamed, so a half-written
                    // download never appears under the cached name.
                    File tmp = File.createTempFile("page", ".tmp", dir);
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        out.write(response.body().bytes());
                    } catch (IOException e) {
                        tmp.delete();
                        throw e;
                    }
                    // If the rename fails, the temp file is removed; the read below then throws
                    // and the method returns null, unless the file has appeared in the meantime.
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                }
            }
            // Every hit is labelled text/html in UTF-8, whatever the server sent.
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return null;
        }
    }
}

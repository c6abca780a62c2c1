/*
 * Serves Glide's URL image loads through one shared OkHttp client. The Factory builds that client
 * lazily on its first build call and adds the interceptors from Configuration.interceptorList in
 * list order. Each loader the Factory returns hands every URL to an OkHttpStreamFetcher that uses
 * that client. The interceptor list is read only once, so entries must be added before Glide first
 * builds this loader; later changes never reach the client.
 */
package com.talriza.chat.glide.okhttp3;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Glide's loader for http(s) images, fetching through OkHttp with the interceptors listed in
 * Configuration.interceptorList.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, whatever its scheme or host, so this loader is offered every URL
        // model it is registered for.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    /** Interceptors that the image client is built with; set before Glide's first load. */
    public static class Configuration {
        public static final List<Interceptor> interceptorList = new ArrayList<>();
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile works with the double null check in getInternalClient, so a thread that sees a
         * non-null value also sees the fully built client.
         */
        private static volatile Call.Factory internalClient;

        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        for (Interceptor interceptor : Configuration.interceptorList) {
                            builder.addInterceptor(interceptor);
                        }
                        internalClient = builder.build();
                    }
                }
            }
            return internalClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(getInternalClient());
        }

        @Override
        public void teardown() {
        }
    }
}

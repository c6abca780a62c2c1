/*
 * Configures the app-wide Glide instance: memory sizes from MemoryCalculator, a 20 MB internal
 * disk cache, a decode format chosen by device maker, and an OkHttp loader for network images.
 * Glide's annotation processor picks up the @GlideModule class. Manifest parsing is turned off, so
 * modules declared in the manifest are not loaded.
 */
package com.talriza.chat.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.talriza.chat.glide.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;

/**
 * @Describe: 图片加载模块
 */
@GlideModule
public class LannetroGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // The bitmap pool and the memory cache both take their byte sizes from this one
        // calculator.
        MemoryCalculator calculator = new MemoryCalculator(context);
        int bitmapPoolSize = calculator.getBitmapPoolSize();


        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));

        /* 磁盘缓存20M */
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 20 * 1024 * 1024));

        // Samsung devices, matched without regard to case, prefer ARGB_8888 at four bytes per
        // pixel with alpha. All others prefer RGB_565 at two bytes per pixel without alpha, which
        // halves bitmap memory.
        if(Build.MANUFACTURER.equalsIgnoreCase("samsung")){
            builder.setDefaultRequestOptions( new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        }else {
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Network images load through the app's OkHttp loader and its interceptors.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}

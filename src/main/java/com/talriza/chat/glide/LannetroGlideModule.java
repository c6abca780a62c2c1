package com.talriza.chat.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.p.a0.k_2;
import com.bumptech.glide.load.p.b0.LruResourceCache;
import com.bumptech.glide.load.p.b0.f_2;
import com.bumptech.glide.p.AppGlideModule;
import com.bumptech.glide.r.RequestOptions;

/**
 * @Describe: 图片加载模块
 */
public class LannetroGlideModule extends AppGlideModule {

    /**
     * Returning false means Glide does not scan the manifest for module entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Pool and memory cache sizes are computed for the current device.
        MemoryCalculator calculator = new MemoryCalculator(context);
        int bitmapPoolSize = calculator.getBitmapPoolSize();


        builder.b(new k_2(bitmapPoolSize));
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));

        /* 磁盘缓存20M */
        builder.setDiskCache(new f_2(context, 20 * 1024 * 1024));

        // Samsung devices default to ARGB_8888 (4 bytes per pixel). Others use RGB_565 (2 bytes
        // per pixel, no alpha), which halves bitmap memory.
        if(Build.MANUFACTURER.equalsIgnoreCase("samsung")){
            builder.setDefaultRequestOptions( new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        }else {
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}

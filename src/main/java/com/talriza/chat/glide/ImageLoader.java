/*
 * Static helpers for image views: loadImage builds Glide options and loads through
 * AppGlideManager, while load and clear pass straight to GlideUtil. When the enabled flag is set,
 * loadImage wraps the caller's listener so that GlideLogTracker records the start before the
 * request and the result after it.
 */
package com.talriza.chat.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talriza.chat.net.glide.GlideUtil;

/**
 * Short image-loading calls for list items, over GlideUtil and AppGlideManager.
 */
public final class ImageLoader {
    /** When true, each loadImage is timed through GlideLogTracker. */
    public static boolean enabled = true;

    private ImageLoader() {
    }

    /**
     * Loads url into the view, cropped to a circle when circle is set, with the placeholder
     * resource (0 for none) and the error drawable.
     */
    public static void loadImage(ImageView view, String url, boolean circle, int placeholder, Drawable error,
                                 RequestListener<Drawable> listener) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error);
        if (circle) {
            options = options.circleCrop();
        }
        // Without tracking, the caller's listener, which may be null, goes to Glide unchanged.
        RequestListener<Drawable> tracked = listener;
        if (enabled) {
            GlideLogTracker.Companion.logStart(url);
            tracked = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    GlideLogTracker.Companion.logFailed(url);
                    // Returns the caller's answer, or false when there is no listener, so Glide
                    // still applies its error handling unless the caller has handled the failure.
                    return listener != null && listener.onLoadFailed(e, model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    GlideLogTracker.Companion.logSucceeded(url);
                    // The same rule holds on success: returning false lets Glide put the drawable
                    // into the view.
                    return listener != null && listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
            };
        }
        // Loads through AppGlideManager, so a finishing or destroyed activity falls back to the
        // application context.
        AppGlideManager.with(view.getContext()).load(url).apply(options).listener(tracked).into(view);
    }

    public static void load(ImageView view, String path) {
        GlideUtil.load(view, path);
    }

    public static void clear(ImageView view) {
        GlideUtil.clear(view);
    }
}

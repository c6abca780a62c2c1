/*
 * Static helpers that start Glide image requests for views, notifications, blurred backgrounds and
 * file downloads. Each helper shapes a request builder with placeholders, caching, transformations
 * and callbacks, then hands it to a target. Many URL loads go through getDrawableBuilder or
 * getBitmapBuilder, which catch failures and return null so callers can stop early, and through
 * builderDecorator, which picks the disk cache strategy. Blurred backgrounds pass Glide's bitmap
 * through changeToGray, which draws a half-size, dimmed copy into a pooled bitmap; loadRankIcon
 * also saves that copy under the cache directory and reuses it on later calls. The remaining
 * helpers measure or clear Glide's caches and trim memory.
 */
package com.talriza.chat.net.glide;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.aliyun.quview.CircularImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.image.BaseImageUtil;
import com.talriza.chat.base.image.DrawableLoader;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.camera.recorder.common.util.ImageFileUtil;
import com.talriza.chat.utils.CountryUtils;
import com.talriza.chat.glide.AppGlideManager;
import com.talriza.chat.glide.ColorOverlayTransformation;
import com.talriza.chat.glide.GlideLogTracker;
import com.talriza.chat.glide.ImageCallback;
import com.talriza.chat.net.UseOkHttp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 图片和视频加载的工具类
 */
public class GlideUtil extends BaseImageUtil {

    /**
     * Shared options for download: the decoded resource is kept in the disk cache, the memory
     * cache is bypassed, and the request runs at normal priority.
     */
    private static final RequestOptions DOWNLOAD_IMAGE_OPTIONS = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
            .priority(Priority.NORMAL)
            .skipMemoryCache(true);

    /**
     * Loads without logging or a listener; the five-argument form does the work.
     */
    public static void LoadImageAndBackground(String url, ImageView imageView, View backgroundView) {
        LoadImageAndBackground(url, imageView, backgroundView, false);
    }

    /**
     * Delegates with no listener.
     */
    public static void LoadImageAndBackground(String url, ImageView imageView, View backgroundView, boolean needLog) {
        LoadImageAndBackground(url, imageView, backgroundView, needLog, null);
    }

    /**
     * preload
     * @param context context
     * @param url  video or image url
     */
    public static void preload(Context context, String url) {
        // Without a target the result only fills Glide's caches, so a later load of the same url
        // with matching options can be served from them.
        Glide.with(context).load(url).preload();
    }


    /**
     * Loads url as a bitmap, shows it in imageView and colours backgroundView from the image's
     * dominant swatch. listener is never used as Glide's target; only its onLoadFailed and
     * onResourceReady are forwarded, and on success that happens before the image is set. needLog
     * brackets the request with a start call and then a failed or succeeded tracker call.
     */
    public static void LoadImageAndBackground(String url, ImageView imageView, View backgroundView, boolean needLog, CustomViewTarget<ImageView, Bitmap> listener) {
        if (needLog) {
            GlideLogTracker.Companion.logStart(url);
        }
        // placeholder(0) sets no placeholder, and disallowHardwareConfig keeps a software bitmap
        // whose pixels Palette can read.
        RequestBuilder<Bitmap> builder = Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .placeholder(0)
                .dontAnimate()
                .disallowHardwareConfig();
        builder.into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (needLog) {
                    GlideLogTracker.Companion.logFailed(url);
                }
                if (listener != null) {
                    listener.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (needLog) {
                    GlideLogTracker.Companion.logSucceeded(url);
                }
                if (listener != null) {
                    listener.onResourceReady(resource, transition);
                }
                // This custom target displays nothing on its own, so the bitmap is wrapped and set
                // on imageView here.
                imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), resource));
                // Palette works asynchronously and calls back with the result; when CountryUtils
                // finds no dominant swatch the background keeps its previous colour.
                Palette.from(resource).generate(palette -> {
                    Palette.Swatch swatch = CountryUtils.getDominantSwatch(palette);
                    if (null != swatch) {
                        backgroundView.setBackgroundColor(swatch.getRgb());
                    }
                });
            }

            // Left empty so clearing the request does not wipe the drawable already set on
            // imageView.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Sets the resource drawable as the view background through DrawableLoader's single instance
     * instead of Glide.
     */
    public static void load(View backImageView, int resourceId) {
        backImageView.setBackground(DrawableLoader.getInstance().getDrawable(backImageView.getContext(), resourceId));
    }

    public static void load(ImageView imageIcon, int resourceId) {
        // A null view is ignored.
        if (imageIcon == null) { return; }
        DrawableLoader drawableCache = DrawableLoader.getInstance();
        Drawable drawable = drawableCache.getDrawable(imageIcon.getContext(), resourceId);
        imageIcon.setImageDrawable(drawable);
    }

    /**
     * Plain load into imageView with default caching but a software bitmap config.
     */
    public static void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).disallowHardwareConfig().into(imageView);
    }

    /**
     * Returns null without loading when getDrawableBuilder cannot build the request; otherwise
     * returns the Target so callers can clear it later.
     */
    public static Target load(ImageView icon, String url, int defaultImageId) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, url);
        if (drawableBuilder == null) { return null; }
        return drawableBuilder.placeholder(defaultImageId).disallowHardwareConfig().into(icon);
    }

    /**
     * Here needLog only records a failure when the builder cannot be created; once the request
     * starts, its outcome reaches only listener.
     */
    public static Target load(ImageView icon, String url, int defaultImageId, boolean needLog, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, url);
        if (drawableBuilder == null) {
            if (needLog) {
                GlideLogTracker.Companion.logFailed(url);
            }
            return null;
        }
        return drawableBuilder.placeholder(defaultImageId)
                .disallowHardwareConfig()
                .listener(listener)
                .into(icon);

    }

    /**
     * Same as the int overload, with a Drawable placeholder.
     */
    public static Target load(ImageView icon, String url, Drawable defaultImageId) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, url);
        if (drawableBuilder == null) { return null; }
        return drawableBuilder.placeholder(defaultImageId).disallowHardwareConfig().into(icon);
    }

    /**
     * Bound to the fragment's lifecycle, so Glide pauses and clears the request along with the
     * fragment.
     */
    public static void load(Fragment fragment, ImageView imageView, String url) {
        Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .disallowHardwareConfig()
                .into(imageView);
    }

    /**
     * Loads url as a Drawable and sets it as targetView's background rather than an image, at
     * IMMEDIATE priority.
     */
    public static void load(View targetView, String url, int defaultImageId) {
        Glide.with(targetView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(Priority.IMMEDIATE)
                .placeholder(defaultImageId)
                .dontAnimate()
                .disallowHardwareConfig()
                .into(new CustomViewTarget<View, Drawable>(targetView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource != null) {
                            view.setBackground(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    // The empty clear and failure hooks leave whatever background was set in
                    // place.
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Decodes a bitmap for the circular view and sets it with setImageBitmap; failures and clears
     * leave the view unchanged.
     */
    public static void load(CircularImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .into(new CustomViewTarget<CircularImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Loads a Uri into imageView with Glide's default options.
     */
    public static void load(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * Loads with no logging and no extra listener.
     */
    public static void loadQuick(ImageView icon, String url, int defaultImageId) {
        loadQuick(icon, url, defaultImageId, false, null);
    }

    /**
     * Loads url at HIGH priority, fit-centered, with defaultImageId as placeholder. logZeroVideo
     * brackets the request with tracker calls. The inner listener sets the drawable on icon itself
     * and forwards both outcomes to listener. When getDrawableBuilder returns null, the method
     * returns early and logs a failure if asked.
     */
    public static void loadQuick(ImageView icon, String url, int defaultImageId, boolean logZeroVideo, RequestListener<Drawable> listener) {
        if (logZeroVideo) {
            GlideLogTracker.Companion.logStart(url);
        }
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, url);
        if (drawableBuilder == null) {
            if (logZeroVideo) {
                GlideLogTracker.Companion.logFailed(url);
            }
            return;
        }
        drawableBuilder.priority(Priority.HIGH)
                .placeholder(defaultImageId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (logZeroVideo) {
                            GlideLogTracker.Companion.logFailed(url);
                        }
                        drawableBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
                        RequestListener<Drawable> l = listener;
                        if (l != null) {
                            l.onLoadFailed(e, model, target, isFirstResource);
                        }
                        // Returning false lets Glide go on to its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (logZeroVideo) {
                            GlideLogTracker.Companion.logSucceeded(url);
                        }
                        // The drawable is set here, and because false is returned, Glide's
                        // ImageView target also receives it.
                        icon.setImageDrawable(resource);
                        RequestListener<Drawable> l = listener;
                        if (l != null) {
                            l.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                })
                .fitCenter()
                .into(icon);
    }

    /**
     * Fragment-bound HIGH-priority load; any exception while building or starting the request is
     * logged and dropped.
     */
    public static void loadQuick(Fragment fragment, ImageView icon, String url) {
        try {
            builderDecorator(Glide.with(fragment).load(url), url).priority(Priority.HIGH)
                    .fitCenter()
                    .into(icon);
        } catch (Exception e) {
            Logger2.logError(e);
        }

    }

    /**
     * Clears the background and cancels any Glide request on v. The background is cleared first,
     * so it is reset even when the Glide clear is skipped for a null context or a destroyed
     * Activity, on which Glide.with would throw.
     */
    public static void clear(View v) {
        Context context = v.getContext();
        v.setBackground(null);
        if (context == null) { return; }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) { return; }
        }
        try {
            Glide.with(v.getContext()).clear(v);
        } catch (Exception e) {
            Logger2.logError(e);
        }

    }

    /**
     * Decodes data to a BitmapDrawable; DATA caching keeps the source bytes on disk rather than
     * the decoded result.
     */
    public static void loadAudioCover(ImageView icon, String data, int defaultImageId) {
        Glide.with(icon.getContext())
                .as(BitmapDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(data)
                .placeholder(defaultImageId)
                .into(icon);
    }

    /**
     * Loads with no listener.
     */
    public static void loadAvatar(ImageView icon, String url) {
        loadAvatar(icon, url, (RequestListener<Drawable>) null);
    }

    /**
     * Uses the view's current drawable as the placeholder, or the default avatar resource when the
     * view has none or url is empty.
     */
    public static boolean loadAvatar(ImageView icon, String url, RequestListener<Drawable> listener) {
        Drawable drawable = icon.getDrawable();
        if(drawable == null || TextUtils.isEmpty(url)) {
            drawable = DrawableLoader.getInstance().getDrawable(icon.getContext(), R.drawable.icon_default_avatar);
        }
        return loadAvatar(icon, url, drawable, listener);
    }

    /**
     * Loads an avatar into icon, fit-centered, with drawable as placeholder. Returns true only
     * when the url is non-empty and the network is available, which says nothing about whether the
     * load succeeds. It also returns false when the builder cannot be created.
     */
    public static boolean loadAvatar(ImageView icon, String url, Drawable drawable, RequestListener<Drawable> listener) {
        // Null is treated as an empty url, so the string operations below never see null.
        String imageUrl = url == null ? "" : url;
        try {
            // A url carrying asid= followed later by &height is rewritten to a fixed
            // profile-picture address built from that value. For ...asid=12345&height=100 the
            // slice from five characters past asid= up to &height gives 12345. If &height comes
            // before asid=, substring throws and the empty catch keeps the url unchanged.
            if (imageUrl.contains("asid=") && imageUrl.contains("&height")) {
                String asid = imageUrl.substring(imageUrl.indexOf("asid=") + 5, imageUrl.indexOf("&height"));
                if (!TextUtils.isEmpty(asid)) {
                    imageUrl = "http://graph.facebook.com/" + asid + "/picture?type=large";
                }
            }
        } catch (Exception e) {
        }
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, imageUrl);
        if (drawableBuilder == null) { return false; }
        if (null != listener) {
            drawableBuilder = drawableBuilder.listener(listener);
        }
        // The listener, if any, was attached above; dontAnimate shows the result without a
        // transition.
        drawableBuilder.placeholder(drawable)
                .dontAnimate()
                .fitCenter()
                .into(icon);
        return !TextUtils.isEmpty(imageUrl) && NetworkUtils.isNetworkAvailable(icon.getContext());
    }

    /**
     * Default listener: logs the outcome when logZeroMv is set and clears imageView's background
     * on success. Returning false in both cases leaves the display to Glide's target.
     */
    public static void loadMvCover(ImageView imageView, String coverUrl, int defaultImageId, boolean logZeroMv) {
        loadMvCover(imageView, coverUrl, defaultImageId, logZeroMv, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (logZeroMv) {
                    GlideLogTracker.Companion.logFailed(coverUrl);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (logZeroMv) {
                    GlideLogTracker.Companion.logSucceeded(coverUrl);
                }
                imageView.setBackground(null);
                return false;
            }
        });
    }

    /**
     * Loads a cover with the memory cache skipped and a software bitmap config, reporting to
     * listener. logZeroMv logs the start here and logs a failure only when the builder cannot be
     * created; outcome logging is left to listener.
     */
    public static void loadMvCover(ImageView imageView, String coverUrl, int defaultImageId, boolean logZeroMv, RequestListener<Drawable> listener) {
        if (logZeroMv) {
            GlideLogTracker.Companion.logStart(coverUrl);
        }
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(imageView, coverUrl);
        if (drawableBuilder == null) {
            if (logZeroMv) {
                GlideLogTracker.Companion.logFailed(coverUrl);
            }
            return;
        }
        drawableBuilder.placeholder(defaultImageId)
                .skipMemoryCache(true)
                .disallowHardwareConfig()
                .listener(listener)
                .into(imageView);
    }

    /**
     * Returns the cache file for url's blurred background: the url's MD5 text plus _blur.0, inside
     * image_cache_blur under the app cache directory. mkdirs is false when the folder already
     * exists, so exists() is also checked. Null comes back only when the folder can neither be
     * created nor found.
     */
    private static File getLocalBlurFile(String imageUrl) {
        File cacheDir = VshowApplication.getInstance().getApplicationContext().getCacheDir();
        File folderFile = new File(cacheDir, "image_cache_blur");
        if (folderFile.mkdirs() || folderFile.exists()) {
            String filename = UseOkHttp.getStringMD5(imageUrl)+"_blur.0";
            return new File(folderFile, filename);
        }
        return null;
    }

    /**
     * Loads imgUrl into icon and a blurred, dimmed copy into backgroundView. If an earlier call
     * saved a readable blur file, it is loaded directly and the method returns. Otherwise the
     * image is fetched as a bitmap, blurred, passed through changeToGray, written to the blur file
     * and set as the background. notChangeBgWH with a measured height above 0 caps the copy at
     * that height; an unmeasured view falls through to the uncapped path.
     */
    public static void loadRankIcon(ImageView backgroundView, String imgUrl, int defaultImageId, boolean notChangeBgWH, ImageView icon) {
        Glide.with(icon)
                .load(imgUrl)
                .placeholder(defaultImageId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(icon);

        File blurFile = getLocalBlurFile(imgUrl);
        if (blurFile != null && blurFile.exists() && blurFile.canRead()) {
            Glide.with(backgroundView)
                    .load(blurFile)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(backgroundView);
            return;
        }

        RequestBuilder<Bitmap> builder = Glide.with(backgroundView)
                .asBitmap()
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(new BlurTransformation(20, 5));
        // A CustomTarget with no size makes Glide load at original size and does not tie the
        // request to backgroundView; the background is set by hand below.
        builder.into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (notChangeBgWH) {
                    int blurHeight = backgroundView.getMeasuredHeight();
                    if (blurHeight > 0) {
                        // A recycled bitmap cannot be drawn, so it is skipped and nothing is saved
                        // or shown.
                        if (!resource.isRecycled()) {
                            Bitmap bitmap = changeToGray(resource, blurHeight);
                            ImageFileUtil.saveBitmap(bitmap, getLocalBlurFile(imgUrl).getAbsolutePath(), false);
                            backgroundView.setBackground(new BitmapDrawable(backgroundView.getResources(), bitmap));
                        }
                        return;
                    }
                }
                if (!resource.isRecycled()) {
                    Bitmap bitmap = changeToGray(resource, 0);
                    ImageFileUtil.saveBitmap(bitmap, getLocalBlurFile(imgUrl).getAbsolutePath(), false);
                    backgroundView.setBackground(new BitmapDrawable(backgroundView.getResources(), bitmap));
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

        });
    }

    /**
     * Loads an in-memory bitmap center-cropped to the view.
     */
    public static void loadBitmap(ImageView image, Bitmap bitmap, int defaultImageId) {
        Glide.with(image.getContext())
                .load(bitmap)
                .transform(new CenterCrop())
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
     * only the left two corners are rounded. Center-crop runs first so the corners fall on the
     * cropped edges.
     */
    public static void loadBitmapRoundCornerLeft(ImageView image, Bitmap bitmap, int defaultImageId, int radius) {
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(radius, 0, 0, radius);
        Glide.with(image.getContext())
                .load(bitmap)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Radii (0, radius, radius, 0) round only the right-hand corners.
     */
    public static void loadBitmapRoundCornerRight(ImageView image, Bitmap bitmap, int defaultImageId, int radius) {
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(0, radius, radius, 0);
        Glide.with(image.getContext())
                .load(bitmap)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * All four corners get the same radius after the loaded path is center-cropped.
     */
    public static void loadRoundCornerWithCenterCrop(ImageView image, String path, int defaultImageId, int radius) {
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        Glide.with(image.getContext())
                .load(path)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Loads from the file path with no transformation; the File overload below adds a center crop.
     */
    public static void loadFile(ImageView image, String path, int defaultImageId) {
        Glide.with(image.getContext())
                .load(new File(path))
                .placeholder(defaultImageId)
                .into(image);
    }

    public static void loadFile(ImageView image, File file, int defaultImageId) {
        Glide.with(image.getContext())
                .load(file)
                .transform(new CenterCrop())
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Left corners rounded as in loadBitmapRoundCornerLeft, but the source is a file.
     */
    public static void loadFileRoundCornerLeft(ImageView image, File file, int defaultImageId, int radius) {
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(radius, 0, 0, radius);
        Glide.with(image.getContext())
                .load(file)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Right corners rounded for a file source.
     */
    public static void loadFileRoundCornerRight(ImageView image, File file, int defaultImageId, int radius) {
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(0, radius, radius, 0);
        Glide.with(image.getContext())
                .load(file)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Returns null without loading when the builder cannot be created.
     */
    public static Target loadMusic(ImageView icon, String url, int defaultImageId) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(icon, url);
        if (drawableBuilder == null) { return null; }
        return drawableBuilder.placeholder(defaultImageId)
                .fitCenter()
                .into(icon);
    }

    /**
     * Fit-centered cover load that bypasses the memory cache and reports to listener.
     */
    public static void loadCoverFitCenter(ImageView smallAnimIcon, String imageUrl, int defaultImageId, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(smallAnimIcon, imageUrl);
        if (drawableBuilder == null) { return; }
        drawableBuilder.placeholder(defaultImageId)
                .skipMemoryCache(true)
                .fitCenter()
                .listener(listener)
                .into(smallAnimIcon);
    }

    /**
     * Cover load that bypasses the memory cache and keeps a software bitmap config; defReFD is the
     * placeholder.
     */
    public static void loadCover(ImageView coverView, String coverUrl, int defReFD, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> drawableBuilder = getDrawableBuilder(coverView, coverUrl);
        if (drawableBuilder == null) { return; }
        drawableBuilder.placeholder(defReFD)
                .skipMemoryCache(true)
                .disallowHardwareConfig()
                .listener(listener)
                .into(coverView);
    }

    /**
     * Radii (radius, radius, 0, 0) round only the top two corners.
     */
    public static void loadTopRoundCorner(ImageView image, String path, int defaultImageId, int radius) {
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(radius, radius, 0, 0);
        Glide.with(image.getContext())
                .load(path)
                .transform(new CenterCrop(), roundedCorners)
                .placeholder(defaultImageId)
                .into(image);
    }

    /**
     * Blurred background without capping its height to the view.
     */
    public static void loadBackground(View targetView, String url, int defaultImageId) {
        loadBackground(targetView, url, defaultImageId, false);
    }

    /**
     * Loads url with ColorOverlayTransformation applied using the given colour, cached AUTOMATIC
     * and shown without animation.
     */
    public static void loadDim(ImageView imageView, String url, int defaultImageId) {
        Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .transform(new ColorOverlayTransformation(imageView.getContext(),0xb21a1d2f))
                .into(imageView);
    }

    /**
     * Reads the size of Glide's disk cache by reflection: Glide's engine field, the engine's
     * diskCacheProvider, that provider's getDiskCache(), then the cache's diskLruCache field. When
     * the last object is a DiskLruCache, its size() is returned. When it is not, or one of the
     * four caught reflection exceptions occurs, the size of Glide's photo cache directory is
     * summed instead. Other exceptions, such as a null along the chain, are not caught here.
     */
    public static long getDiskCacheSize(Context context) {
        Class glide = Glide.get(context).getClass();
        try {
            Field engineF = glide.getDeclaredField("engine");
            engineF.setAccessible(true);
            Engine engine = (Engine) engineF.get(Glide.get(context));
            Field providerF = engine.getClass().getDeclaredField("diskCacheProvider");
            providerF.setAccessible(true);
            Object provider = providerF.get(engine);
            Method getM = provider.getClass().getDeclaredMethod("getDiskCache");
            getM.setAccessible(true);
            Object diskCache = getM.invoke(provider);
            Field diskLruCacheF = diskCache.getClass().getDeclaredField("diskLruCache");
            diskLruCacheF.setAccessible(true);
            Object diskLruCache = diskLruCacheF.get(diskCache);
            if (diskLruCache instanceof DiskLruCache) {
                return ((DiskLruCache) diskLruCache).size();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        long size = FileUtils.getDirSize(Glide.getPhotoCacheDir(context), null);
        return size;
    }

    /**
     * Starts a bitmap load with no view. The FutureTarget's get() blocks until the load ends, so
     * it belongs off the main thread.
     */
    public static FutureTarget<Bitmap> load(Context context, String url, RequestListener<Bitmap> requestListener) {
        return Glide.with(context).asBitmap()
                .load(url)
                .listener(requestListener)
                .submit();
    }

    /**
     * Fetches url through Glide's disk cache and yields the cached File at original size, using
     * DOWNLOAD_IMAGE_OPTIONS.
     */
    public static FutureTarget<File> download(Context context, String url, RequestListener<File> requestListener) {
        return Glide.with(context).as(File.class)
                .apply(DOWNLOAD_IMAGE_OPTIONS)
                .load(url)
                .listener(requestListener)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Clears Glide's disk cache in the background; Glide requires clearDiskCache to run off the
     * main thread.
     */
    public static class RecycleAsyncTask extends AsyncTask<Context, Void, Boolean> {

        /**
         * Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
         * does not queue behind other tasks.
         */
        AsyncTask<Context, Void, Boolean> executeTask(Context... params) {
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        @Override
        protected Boolean doInBackground(Context[] params) {
            // Only the first Context is used. The result is TRUE once the cache is cleared, and
            // FALSE for no arguments or a null first context.
            if (params != null && params.length > 0) {
                Context context = params[0];
                if (context == null) { return Boolean.FALSE; }
                Glide.get(context).clearDiskCache();
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    }

    /**
     * Passes level to Glide's trimMemory and ignores any exception. DrawableLoader's cache is
     * cleared on every call, even when context is null.
     */
    public static void trimMemory(Context context, int level) {
        if (context != null) {
            try {
                Glide.get(context).trimMemory(level);
            } catch (Exception e){

            }
        }
        DrawableLoader.getInstance().clear();
    }

    /**
     * Loads url and places the drawable at the right end of the TextView at its intrinsic size;
     * ALL caching keeps both source and decoded data on disk.
     */
    public static void loadBadge(TextView targetView, String url) {
        Glide.with(targetView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(new CustomViewTarget<TextView, Drawable>(targetView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 通知栏图片加载
     */
    public static void showNotification(Context context, String imageUrl, Drawable defaultImageDrawable, RequestListener<Bitmap> listener) {
        // Starts a bitmap load through AppGlideManager with no target. The future from submit() is
        // dropped, so the bitmap reaches callers only through listener. defaultImageDrawable, when
        // given, serves as both placeholder and error image.
        RequestBuilder<Bitmap> drawableBuilder = builderDecorator(
                AppGlideManager.with(context).asBitmap().load(imageUrl)
                , imageUrl
        );
        if (defaultImageDrawable != null) {
            drawableBuilder = drawableBuilder.placeholder(defaultImageDrawable)
                    .error(defaultImageDrawable);
        }
        drawableBuilder.skipMemoryCache(true)
                .listener(listener)
                .submit();
    }

    /**
     * Loads imageUrl into the given NotificationTarget, which puts the bitmap into the
     * notification's view; builderDecorator picks the caching.
     */
    public static void showNotification(Context context,String imageUrl,
                           int defaultImageId, NotificationTarget notificationTarget,
                           RequestListener<Bitmap> listener) {
        RequestBuilder<Bitmap> drawableBuilder = builderDecorator(Glide.with(context).asBitmap().load(imageUrl),imageUrl);
        drawableBuilder = drawableBuilder.placeholder(defaultImageId);
        drawableBuilder.disallowHardwareConfig().listener(listener).into(notificationTarget);

    }

    /**
     * Loads cover as a bitmap and reports to callback. A failure calls onFailed from the listener.
     * On success the listener returns false, so the CustomTarget below receives the bitmap and
     * calls onSuccess.
     */
    public static void getNotificationCover(Context context, String cover, ImageCallback callback) {
        RequestBuilder<Bitmap> drawableBuilder = builderDecorator(Glide.with(context).asBitmap().load(cover),cover);
        drawableBuilder.disallowHardwareConfig()
               .listener(new RequestListener<Bitmap>() {
                   @Override
                   public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                       callback.onFailed();
                       return false;
                   }

                   @Override
                   public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                       return false;
                   }
               }).into(new CustomTarget<Bitmap>(){
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if(resource==null){
                    callback.onFailed();
                    return;
                }
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * 通知栏图片加载
     */
    public static void load(Context context, String imageUrl, Notification notification,
                            int notificationId, int viewId) {
        // Builds a NotificationTarget that sets the bitmap on viewId in notification.contentView
        // and posts the notification again under notificationId once the bitmap arrives.
        NotificationTarget notificationTarget = new NotificationTarget(
                context, viewId, notification.contentView, notification, notificationId);
        Glide.with(context).asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .disallowHardwareConfig()
                .into(notificationTarget);
    }

    /**
     * Chooses disk caching for a request. On API 28 exactly, for a url ending in .jpg or .jpeg,
     * the decoded resource is cached and ARGB_8888 is preferred. Every other case, including a
     * null url, uses AUTOMATIC.
     */
    private static <T> RequestBuilder<T> builderDecorator(RequestBuilder<T> builder, String url) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && null != url &&
                (url.endsWith(".jpg") || url.endsWith(".jpeg"))) {
            return builder.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888);
        }
        return builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * Returns a half-size, dimmed copy of bitmap taken from Glide's bitmap pool, or the bitmap
     * itself when FeatureSwitch.isEnabled(). A positive dstHeight caps the height before halving;
     * 0 keeps the full height.
     */
    private static Bitmap changeToGray(Bitmap bitmap, int dstHeight) {
        if (FeatureSwitch.isEnabled()) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (dstHeight > 0) {
            // For a 1080x1600 source and dstHeight 800, the height is capped to 800, giving a
            // 540x400 pooled bitmap.
            bitmapHeight = bitmapHeight > dstHeight ? dstHeight : bitmapHeight;
        }
        // Integer halving floors odd sizes, so a 1081-pixel width gives 540.
        Bitmap grayBitmap = Glide.get(VshowApplication.getInstance()).getBitmapPool().get(bitmapWidth / 2, bitmapHeight / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The matrix multiplies red, green and blue by 0.8 and keeps alpha, so a channel value of
        // 200 becomes 160 and the image is dimmed.
        ColorMatrix matrix = new ColorMatrix(new float[]{0.8f, 0.0f, 0.0f, 0.0f, 0.00f,
                0.0f, 0.8f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.8f, 0.0f, 0.00f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.00f});
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The source is drawn at half its size, so the 540x400 example holds its whole width and
        // the top 800 rows.
        canvas.scale(0.5f, 0.5f);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grayBitmap;
    }

    /**
     * Loads url as a bitmap, blurs it and sets the changeToGray result as targetView's background.
     * With blurBgOfHeight and a measured height above 0, the copy is capped at that height;
     * otherwise the full height is used. Failures leave the background as it was.
     */
    public static void loadBackground(View targetView, String url, int defaultImageId, boolean blurBgOfHeight) {
        RequestBuilder<Bitmap> drawableBuilder = getBitmapBuilder(targetView, url);
        if (drawableBuilder == null) { return; }
        drawableBuilder.placeholder(defaultImageId)
                .transform(new BlurTransformation(20, 5))
                .into(new CustomViewTarget<View, Bitmap>(targetView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (blurBgOfHeight) {
                            int blurHeight = view.getMeasuredHeight();
                            if (blurHeight > 0) {
                                if (!resource.isRecycled()) {
                                    view.setBackground(new BitmapDrawable(view.getResources(), changeToGray(resource, blurHeight)));
                                }
                                return;
                            }
                        }
                        if (!resource.isRecycled()) {
                            view.setBackground(new BitmapDrawable(view.getResources(), changeToGray(resource, 0)));
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * Shows a blurred copy of url in icon; unlike loadBackground, the result does not pass through
     * changeToGray.
     */
    public static void loadBlur(ImageView icon, String url, int defaultImageId) {
        RequestBuilder<Bitmap> drawableBuilder = getBitmapBuilder(icon, url);
        if (drawableBuilder == null) { return; }
        drawableBuilder.placeholder(defaultImageId)
                .disallowHardwareConfig()
                .transform(new BlurTransformation(20, 5))
                .into(icon);
    }

    /**
     * Builds a Drawable request through AppGlideManager with builderDecorator's caching. Any
     * exception is logged and null is returned, so callers can skip the load.
     */
    private static RequestBuilder<Drawable> getDrawableBuilder(View view, String url) {
        try {
            return builderDecorator(AppGlideManager.with(view.getContext()).load(url), url);
        } catch (Exception emptyEx) {
            Logger2.logError(emptyEx);
        }
        return null;
    }

    /**
     * Bitmap counterpart of getDrawableBuilder, built with Glide directly; returns null after
     * logging any exception.
     */
    private static RequestBuilder<Bitmap> getBitmapBuilder(View view, String url) {
        try {
            return builderDecorator(Glide.with(view.getContext()).asBitmap().load(url), url);
        } catch (Exception emptyEx) {
            Logger2.logError(emptyEx);
        }
        return null;
    }
}

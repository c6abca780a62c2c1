package com.talriza.chat.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.talriza.chat.AppConfig;
import com.talriza.chat.common.app.AppContextHolder;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Screen, window and small view helpers shared by the screens: sizes in px, status bar handling,
 * RTL, click throttling, deep-link and referrer parsing, and a few text formats.
 */
public final class ScreenUtils {

    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    private ScreenUtils() {
    }

    // ---- sizes ----

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /** {@code dp} in px; used for dimensions given in dp. */
    public static int getScreenDimension(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /** Status bar plus navigation bar. */
    public static int getSystemBarHeight(Context context) {
        return getStatusBarHeight(context) + getNavigationBarHeight(context);
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The largest size of aspect {@code width:height} that fits in {@code maxWidth x maxHeight}. */
    public static int[] getFitSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    // ---- device ----

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout() {
        return isRtl();
    }

    public static boolean isLowRamDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The ABI width (64 or 32) that native libraries are fetched for. */
    public static int getDeviceParam(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit() ? 64 : 32;
    }

    /** "1" when the device supports SIM-over-the-air (system property), else "". */
    public static String getSupportSimo() {
        return getSystemProperty("ro.tran.simo.support");
    }

    /** The virtual SIM state reported by the system, or "". */
    public static String getVsimStatus() {
        return getSystemProperty("persist.sys.vsim.status");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext());
    }

    /** With a network the page is empty; without one it shows the network error. */
    public static boolean shouldShowEmptyView() {
        return isNetworkAvailable();
    }

    /** Whether failed feed requests are retried by themselves. */
    public static boolean isAutoRetryEnabled() {
        return !AppConfig.DISABLE_RETRY && !AppConfig.skipRetry;
    }

    /** Whether the permanent notification listens for its dismissal. */
    public static boolean isDismissReceiverEnabled() {
        return true;
    }

    /** {@code context} with the application's theme, so styled attributes resolve. */
    public static Context wrapContext(Context context) {
        int theme = context.getApplicationInfo().theme;
        return theme == 0 || context instanceof Activity ? context : new ContextThemeWrapper(context, theme);
    }

    // ---- window ----

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Lays the content under a transparent status bar. */
    public static void setImmersiveStatusBar(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** {@code darkIcons}: dark status bar icons on a light background. */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether the activity's status bar shows dark icons. */
    public static boolean isDarkStatusBar(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** Pads {@code view} at the top by the status bar height. */
    public static void adjustForStatusBar(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyStatusBarPadding(ViewGroup view) {
        adjustForStatusBar(view);
    }

    /** Pads {@code view} by the status bar at the top and the navigation bar at the bottom. */
    public static void applyWindowPadding(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom() + getNavigationBarHeight(context));
    }

    // ---- clicks ----

    /** True when {@code view} was clicked less than {@code intervalMs} ago; records this click. */
    public static boolean isFastClick(View view, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastClickTimes) {
            Long last = lastClickTimes.get(view);
            if (last != null && now - last < intervalMs) {
                return true;
            }
            lastClickTimes.put(view, now);
            return false;
        }
    }

    public static boolean isFastDoubleClick(View view, long intervalMs) {
        return isFastClick(view, intervalMs);
    }

    // ---- links ----

    /** The package of an {@code android-app://package} referrer, or null. */
    public static String getReferrerPackage(Uri referrer) {
        if (referrer == null || !"android-app".equals(referrer.getScheme())) {
            return null;
        }
        return referrer.getHost();
    }

    /**
     * The deep link that opened the app: the intent's data URI, else its "deeplink" extra, else
     * the referrer when it is a link.
     */
    public static String getDeepLink(Intent intent, String referrer) {
        if (intent != null) {
            if (intent.getData() != null) {
                return intent.getData().toString();
            }
            String extra = intent.getStringExtra("deeplink");
            if (!TextUtils.isEmpty(extra)) {
                return extra;
            }
        }
        if (!TextUtils.isEmpty(referrer) && referrer.contains("://")) {
            return referrer;
        }
        return null;
    }

    /** The "alg" value of a recommendation referrer ({@code rec_id=..&alg=..}), or null. */
    public static String getRecAlgorithm(String referrer) {
        return getParam(referrer, "alg");
    }

    /** The "rec_id" value of a recommendation referrer, or null. */
    public static String getRecId(String referrer) {
        return getParam(referrer, "rec_id");
    }

    private static String getParam(String query, String key) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        int start = query.indexOf('?');
        for (String pair : query.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    // ---- numbers and text ----

    /** The number in {@code value}; for a range "a-b" its end b; 0 when it can't be read. */
    public static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        int dash = text.lastIndexOf('-');
        if (dash > 0) {
            text = text.substring(dash + 1);
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A byte range "a-b" as {a, b} ("bytes=" prefix allowed); {a, a} for a single number;
     * {0, 0} when it can't be read.
     */
    public static long[] parseRange(String range) {
        if (range == null) {
            return new long[]{0, 0};
        }
        String value = range.trim();
        int eq = value.indexOf('=');
        if (eq >= 0) {
            value = value.substring(eq + 1).trim();
        }
        int dash = value.indexOf('-');
        try {
            if (dash <= 0) {
                long single = Long.parseLong(value);
                return new long[]{single, single};
            }
            return new long[]{Long.parseLong(value.substring(0, dash).trim()),
                    Long.parseLong(value.substring(dash + 1).trim())};
        } catch (NumberFormatException e) {
            return new long[]{0, 0};
        }
    }

    /** "mm:ss/mm:ss" of a play position and a length in ms. */
    public static void setPlayTimeText(TextView view, int positionMs, int durationMs) {
        if (view != null) {
            view.setText(formatTime(Math.max(positionMs, 0)) + "/" + formatTime(Math.max(durationMs, 0)));
        }
    }

    /** "mm:ss" of a length in ms. */
    public static void setDurationText(TextView view, long durationMs) {
        if (view != null) {
            view.setText(formatTime(durationMs));
        }
    }

    private static String formatTime(long ms) {
        long seconds = (ms + 500) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * {@code text} with each {@code keyword} in {@code color}; {@code style} is a Typeface style
     * (0 plain) and {@code sizeSp} a text size (0 unchanged).
     */
    public static CharSequence highlight(String text, String keyword, String color, int style, int sizeSp) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int colorValue = Color.parseColor(color);
        int index = text.indexOf(keyword);
        while (index >= 0) {
            int end = index + keyword.length();
            spannable.setSpan(new ForegroundColorSpan(colorValue), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style != Typeface.NORMAL) {
                spannable.setSpan(new StyleSpan(style), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizeSp > 0) {
                spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = text.indexOf(keyword, end);
        }
        return spannable;
    }

    /** Loads the image file at {@code path} into {@code view}. */
    public static void loadImage(String path, Activity activity, ImageView view) {
        if (activity == null || activity.isFinishing() || view == null) {
            return;
        }
        Glide.with(activity).load(path).into(view);
    }
}

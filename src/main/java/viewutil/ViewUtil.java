package viewutil;

import android.view.View;

/** Helpers of the other version's views. */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** The screen's root keeps clear of the status bar of a translucent screen. */
    public static void setupRoot(View root) {
        root.setFitsSystemWindows(true);
    }
}

package viewext;

import android.view.View;

/** Helpers of the other version's views. */
public final class ViewExt {
    private ViewExt() {
    }

    /** The screen's root keeps clear of the status bar of a translucent screen. */
    public static void setupRootView(View root) {
        root.setFitsSystemWindows(true);
    }
}

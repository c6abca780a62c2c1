package com.talriza.chat.ui.customview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes on a screen, with its height, from the visible
 * frame of the screen's content.
 */
public final class SoftKeyboardWatcher {

    public interface Listener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private SoftKeyboardWatcher() {
    }

    public static void observe(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        int[] lastHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight() - visible.bottom;
            // Less than a seventh of the screen is a navigation bar, not a keyboard.
            boolean shown = height > root.getHeight() / 7;
            boolean wasShown = lastHeight[0] > 0;
            if (shown && !wasShown) {
                lastHeight[0] = height;
                listener.onKeyboardShow(height);
            } else if (!shown && wasShown) {
                listener.onKeyboardHide(lastHeight[0]);
                lastHeight[0] = 0;
            }
        });
    }
}

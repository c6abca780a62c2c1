package com.aliyun.quview;

import android.view.View;

/**
 * Tells a listener when a view's size changes.
 */
public class SizeChangedNotifier {

    public interface Listener {
        void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight);
    }
}

package com.talriza.chat.ui.customview;

/**
 * The like guide shown over a video the first time.
 */
public interface LikeGuide {
    interface DismissListener {
        void dismiss();
    }
}

/*
 * Single-method callback that receives a Bitmap; GLCompositionContainer calls it with the pixels
 * of its preview frame.
 */
package com.galviza.lannetro.mv.render;

import android.graphics.Bitmap;

/**
 * @description 视频封面回调
 */

public interface FrameCallback {
    void onFrameCallback(Bitmap bitmap);
}

/*
 * Thin facade that forwards portrait matting calls to one ImageMattingWrapper built from the
 * context, so the wrapper's ordering applies: initPortraitMatting before detectMatting, and
 * release at the end, all on a thread with a current GL context.
 */
package com.galviza.lannetro.effect.matting;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

/**
 * 图片抠图的管理类
 */

public class ImageMattingManager {
    private final ImageMattingWrapper mImageMattingWrapper;

    public ImageMattingManager(Context context) {
        mImageMattingWrapper = new ImageMattingWrapper(context);
    }

    /**
     * 获取抠图后的纹理，需要在GL线程中使用
     *
     * @param textureId     原始纹理ID
     * @param textureWidth  原始纹理的宽
     * @param textureHeight 原始纹理的高
     * @param rotation      图像的旋转角度
     * @return 抠图后的纹理ID
     */
    public int detectMatting(int textureId, int textureWidth, int textureHeight, BytedEffectConstants.Rotation rotation) {
        // Returns the wrapper's result unchanged, which is the input texture ID itself when the
        // algorithm produced no mask.
        return mImageMattingWrapper.detectMatting(textureId, textureWidth, textureHeight, rotation);
    }

    /**
     * 初始化人像分割，需要在GL线程中使用
     *
     * @return 返回成功则表示就是0
     */
    public int initPortraitMatting() {
        // Zero means success; ImageMattingUtil only runs detection when this returns zero.
        return mImageMattingWrapper.initPortraitMatting();
    }

    /**
     * 释放资源，需要在GL线程中使用
     */
    public void release() {
        mImageMattingWrapper.release();
    }
}

package com.galviza.lannetro.tool.utils;

import android.graphics.Bitmap;

import com.galviza.lannetro.tool.opengl.GlUtil;

public class OpenGLUtil {

    /** A 2D texture holding the bitmap; -1 for no bitmap. */
    public static int createTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        return GlUtil.createImageTexture(bitmap);
    }
}

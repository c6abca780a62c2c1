/*
 * Cuts a portrait out of a bitmap by creating a temporary offscreen EGL context sized to the
 * image, uploading the bitmap as a texture, running matting through ImageMattingManager, and
 * reading the resulting texture back into a new bitmap. The other two helpers pass straight
 * through to sticker cropping and PNG saving.
 */
package com.galviza.lannetro.effect.matting;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.galviza.lannetro.process.utils.PngUtil;
import com.galviza.lannetro.tool.opengl.GlUtil;
import com.galviza.lannetro.tool.opengl.gles.EglCore;
import com.galviza.lannetro.tool.opengl.gles.OffscreenSurface;
import com.galviza.lannetro.tool.utils.BitmapUtil;

import java.nio.ByteBuffer;

/**
 * 图片抠图的工具类
 */

public class ImageMattingUtil {

    /**
     * 抠图主要对外提供这个函数即可
     *
     * @param context 上下文
     * @param srcBitmap 原图
     * @return 抠好图的结果
     */
    public static Bitmap mattingProcess(Context context, Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        EglCore mEglCore;
        OffscreenSurface mEglSurface;
        ImageMattingManager mImageMattingManager;

        mEglCore = new EglCore(null, 2);
        mEglSurface = new OffscreenSurface(mEglCore, srcWidth, srcHeight);
        mImageMattingManager = new ImageMattingManager(context);
        // Must come before init and texture upload, because those GL calls act on whichever
        // context is current on this thread.
        mEglSurface.makeCurrent();

        // Stays null when init fails, so callers get null both for a null input and for a failed
        // init.
        Bitmap matting = null;
        int initCode = mImageMattingManager.initPortraitMatting();
        if (initCode == 0) {
            int textureID = GlUtil.createImageTexture(srcBitmap);

            int afterMattingTextureID = mImageMattingManager.detectMatting(
                    textureID, srcWidth, srcHeight, BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0);

            // If detection produced no mask, the ID here is the source texture, so the returned
            // bitmap is just the input pixels read back.
            ByteBuffer buffer = GlUtil.readPixelsBuffer(
                    afterMattingTextureID, srcWidth, srcHeight);
            matting = BitmapUtil.getBitmapFromBuffer(buffer, srcWidth, srcHeight);


            // Teardown happens only after the pixels are copied into the bitmap; the EGL core is
            // released last because the surface was created from it.
            mImageMattingManager.release();
            GlUtil.deleteTextureId(new int[]{textureID});
            mEglSurface.swapBuffers();
            mEglSurface.release();
            mEglCore.release();
        } else {
            // 初始化失败时也要释放EGL资源
            mEglSurface.release();
            mEglCore.release();
        }

        return matting;
    }


    /**
     * 按贴纸的格式裁剪图片
     *
     * @param srcBitmap 原图
     * @param isSticker 是否按照贴纸的格式处理
     * @return 处理后的图片
     */
    public static Bitmap cutStickerBitmap(Bitmap srcBitmap, boolean isSticker) {
        return BitmapUtil.cutStickerBitmap(srcBitmap, isSticker);
    }

    /**
     * 保存抠图的结果
     *
     * @param filePath 保存路径
     * @param bitmap   保存的图片
     * @return PngUtil的返回码
     */
    public static int saveBitmap(String filePath, Bitmap bitmap) {
        return PngUtil.savePngFromBitmap(filePath, bitmap);
    }
}

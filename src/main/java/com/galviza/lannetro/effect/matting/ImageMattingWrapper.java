/*
 * Couples the PortraitMatting algorithm with ImageMattingRender: detection has the renderer scale
 * the texture into an RGBA byte buffer, runs the algorithm on that buffer, and has the renderer
 * draw the returned mask onto a texture. The renderer is initialised lazily on the first detection
 * with that call's size, and release clears the flag so the next detection initialises it again.
 */
package com.galviza.lannetro.effect.matting;

import android.content.Context;
import android.opengl.GLES20;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.PortraitMatting;
import com.galviza.lannetro.effect.render.ImageMattingRender;
import com.galviza.lannetro.effect.utils.ResourceHelper;

import java.nio.ByteBuffer;

/**
 * 抠图的包装类
 */

public class ImageMattingWrapper {

    private PortraitMatting mPortraitMatting;
    private ImageMattingRender mImageMattingRender;

    private Context mContext;

    /**
     * 渲染器是否已经初始化
     */
    private boolean isInitOpenGLRender = false;

    /**
     * -1 means no texture is held; release deletes the texture only when the value differs from
     * -1.
     */
    private int[] mAlphaTextureId = {-1};//这里释放后设为-1了

    public ImageMattingWrapper(Context context) {
        this.mContext = context;
        mImageMattingRender = new ImageMattingRender(mContext);
        mPortraitMatting = new PortraitMatting();
    }

    /**
     * 判断是否初始化，没有初始化则先完成初始化的代码
     *
     * @param width  原始纹理的宽
     * @param height 原始纹理的高
     */
    private void checkOpenGLRender(int width, int height) {
        // Only the first call's size reaches init; later calls with other sizes reuse the renderer
        // as it was set up until release.
        if (!isInitOpenGLRender) {
            isInitOpenGLRender = true;
            mImageMattingRender.init(width, height);
        }
    }


    /**
     * 获取抠图后的纹理，按缩放比例取出纹理数据，再交给算法做人像分割，
     * 拿到蒙版后绘制到纹理上。
     *
     * @param textureId     原始纹理ID
     * @param textureWidth  原始纹理的宽
     * @param textureHeight 原始纹理的高
     * @return 抠图后的纹理ID，算法没有结果时返回textureId
     */
    public int detectMatting(int textureId, int textureWidth, int textureHeight, BytedEffectConstants.Rotation rotation) {
        checkOpenGLRender(textureWidth, textureHeight);

        float resizeRatio = mImageMattingRender.getResizeRatio();
        // Example: ratio 0.5 on a 1080x1920 texture gives 540x960 with a stride of 2160 bytes (4
        // bytes per RGBA pixel); the int cast truncates fractional sizes. initPortraitMatting sets
        // the ratio to 1.0, so these then equal the texture size.
        int resizeWidth = (int) (textureWidth * resizeRatio);
        int resizeHeight = (int) (textureHeight * resizeRatio);
        int resizeStride = resizeWidth * 4;

        ByteBuffer originalBuffer = mImageMattingRender.getResizeOutputTextureBuffer(textureId);
        // Rewinds the buffer so the algorithm reads from the first pixel.
        originalBuffer.position(0);

        //算法侧开始处理
        PortraitMatting.MattingMask mattingMask = mPortraitMatting.detectMatting(originalBuffer,
                BytedEffectConstants.PixlFormat.RGBA8888, resizeWidth, resizeHeight, resizeStride, rotation, false);
        // A null mask means the algorithm found no result, and the input texture ID is returned
        // instead.
        if (mattingMask != null) {
            //将结果输出到原始纹理
            return mImageMattingRender.drawMattingMask(mattingMask, textureId);
        }

        return textureId;
    }


    /**
     * 初始化人像分割，完成算法侧的初始化
     *
     * @return 返回初始化结果，为0表示初始化成功
     */
    public int initPortraitMatting() {
        // The ratio is set here, before any detection, so the buffer sizes computed in
        // detectMatting match what the renderer produces.
        mImageMattingRender.setResizeRatio(1.0f);
        String modelPath = ResourceHelper.getPortraitmattingModelPath(mContext);
        return mPortraitMatting.init(mContext, modelPath,
                BytedEffectConstants.PortraitMatting.BEF_PORTAITMATTING_SMALL_MODEL, ResourceHelper.getLicensePath(mContext));
    }

    /**
     * 释放资源，包括两个方面，一个是算法侧，一个是OpenGL层面
     */
    public void release() {
        isInitOpenGLRender = false;
        mPortraitMatting.release();
        mImageMattingRender.destroy();

        // The guard avoids passing -1 to glDeleteTextures, and resetting to -1 afterwards makes a
        // repeated release skip the delete.
        if (mAlphaTextureId[0] != -1) {
            GLES20.glDeleteTextures(1, mAlphaTextureId, 0);
        }
        mAlphaTextureId[0] = -1;
    }

}

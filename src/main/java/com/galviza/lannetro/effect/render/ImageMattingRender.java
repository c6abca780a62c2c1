package com.galviza.lannetro.effect.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.labcv.effectsdk.PortraitMatting;
import com.galviza.lannetro.tool.opengl.GlUtil;
import com.galviza.lannetro.tool.utils.BitmapUtil;

import java.nio.ByteBuffer;

/**
 * The GL side of portrait matting: reads a texture's pixels for the algorithm (at the resize
 * ratio) and makes a texture of the picture with the algorithm's mask as its alpha.
 */
public class ImageMattingRender {
    private float mResizeRatio = 1.0f;
    private int mWidth;
    private int mHeight;
    private int mOutputTexture = -1;

    public ImageMattingRender(Context context) {
    }

    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public float getResizeRatio() {
        return mResizeRatio;
    }

    public void setResizeRatio(float ratio) {
        mResizeRatio = ratio;
    }

    public ByteBuffer getResizeOutputTextureBuffer(int textureId) {
        return GlUtil.readPixelsBuffer(textureId, (int) (mWidth * mResizeRatio), (int) (mHeight * mResizeRatio));
    }

    /** The picture of the texture with the mask (scaled to it) as alpha, as a new texture. */
    public int drawMattingMask(PortraitMatting.MattingMask mask, int textureId) {
        Bitmap picture = BitmapUtil.getBitmapFromBuffer(GlUtil.readPixelsBuffer(textureId, mWidth, mHeight), mWidth, mHeight);
        if (picture == null) {
            return textureId;
        }
        int[] pixels = new int[mWidth * mHeight];
        picture.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        ByteBuffer alpha = mask.getBuffer();
        for (int y = 0; y < mHeight; y++) {
            int my = Math.min(mask.getHeight() - 1, y * mask.getHeight() / mHeight);
            for (int x = 0; x < mWidth; x++) {
                int mx = Math.min(mask.getWidth() - 1, x * mask.getWidth() / mWidth);
                int a = alpha.get(my * mask.getWidth() + mx) & 0xff;
                pixels[y * mWidth + x] = (pixels[y * mWidth + x] & 0x00ffffff) | (a << 24);
            }
        }
        Bitmap matted = Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        GlUtil.deleteTextureId(new int[]{mOutputTexture});
        mOutputTexture = GlUtil.createImageTexture(matted);
        picture.recycle();
        matted.recycle();
        return mOutputTexture;
    }

    public void destroy() {
        GlUtil.deleteTextureId(new int[]{mOutputTexture});
        mOutputTexture = -1;
    }
}

/*
 * Wraps an EffectManager as the export's VideoProcessor. initialize starts the effect engine,
 * setSurfaceSize or setVideoSize gives the frame size, and each draw call hands the frame texture
 * to the engine and returns the texture it produces. Until initialization succeeds and a positive
 * size is set, draws return a texture they were given without calling the engine. The effect
 * setters (blur, background, colour lookup, stickers, animation, transition, video placement)
 * reach the engine only while it is ready, so calls made before initialize or after unInitialize
 * are dropped.
 */
package com.galviza.mctranscoder.transcode.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galviza.filter.VideoProcessor;
import com.galviza.lannetro.process.core.EffectManager;

/**
 * The export's effect processor: the same effect SDK as the preview, driven directly on the
 * encoder's GL thread, with stickers drawn by the SDK.
 */
public class TransVideoProcessor implements VideoProcessor {
    /**
     * Created with the object and set to null by unInitialize, so once released the processor
     * cannot be initialized again.
     */
    private EffectManager mEffectManager = new EffectManager();
    private boolean mInitialized;
    private int mWidth;
    private int mHeight;

    @Override
    public void initialize() {
        if (!mInitialized && mEffectManager != null) {
            // Only a zero result from onInitEffect counts as success; on any other result the
            // draws pass frames through and the setters are ignored.
            mInitialized = mEffectManager.onInitEffect() == 0;
            mEffectManager.setInputTextureType(1);
        }
    }

    @Override
    public void unInitialize() {
        if (mEffectManager != null) {
            mEffectManager.onDestroy();
            mEffectManager = null;
        }
        mInitialized = false;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int draw(int textureID, long pts) {
        // Without a successful init or a positive size, the source texture goes out unchanged, so
        // the export still encodes the plain frame.
        if (!mInitialized || mWidth <= 0 || mHeight <= 0) {
            return textureID;
        }
        return mEffectManager.onDrawFrame(textureID, mWidth, mHeight);
    }

    @Override
    public int draw(int srcTexture, int dstTexture, long pts) {
        // Source and destination are both taken to be the surface size stored by setSurfaceSize.
        return draw(srcTexture, mWidth, mHeight, dstTexture, mWidth, mHeight, pts);
    }

    @Override
    public int draw(int srcTexture, int srcTextureWidth, int srcTextureHeight, int dstTexture, int dstTextureWidth, int dstTextureHeight, long pts) {
        if (!mInitialized || mWidth <= 0 || mHeight <= 0) {
            // This fallback returns the destination texture, not the source, so the caller gets
            // back the texture it asked to be drawn into.
            return dstTexture;
        }
        return mEffectManager.onDrawFrame(srcTexture, srcTextureWidth, srcTextureHeight, dstTexture, dstTextureWidth, dstTextureHeight);
    }

    private boolean ready() {
        // Checks the manager as well, since unInitialize clears it.
        return mInitialized && mEffectManager != null;
    }

    public void setEnableBlur(boolean enable) {
        if (ready()) {
            mEffectManager.enableBlur(enable);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        if (ready()) {
            mEffectManager.setBackgroundBitmap(bitmap);
        }
    }

    public void setBackgroundBitmap(String path) {
        if (ready()) {
            mEffectManager.setBackground(path);
        }
    }

    public void setBackgroundSize(int width, int height) {
        if (ready()) {
            mEffectManager.setBackgroundSize(width, height);
        }
    }

    /**
     * A colour lookup image; an empty path or an unreadable file removes the colour filter.
     */
    public void setColorBitmap(String path) {
        if (ready()) {
            mEffectManager.setFilterForBitmap(TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path));
        }
    }

    public int loadSticker(String path, float x, float y, float scaleX, float scaleY, float rotate) {
        // -1 signals that no sticker was loaded because the engine is not ready.
        return ready() ? mEffectManager.loadSticker(path, x, y, scaleX, scaleY, rotate) : -1;
    }

    public void removeSticker(int id) {
        if (ready()) {
            mEffectManager.removeSticker(id);
        }
    }

    /**
     * Loads a sticker and shows it at once.
     */
    public void setSticker(String path, int width, int height, float x, float y, float scaleX, float scaleY, float rotate) {
        // When the engine is not ready, loadSticker returns -1 and setStickerVisibility is skipped
        // by the same ready check, so nothing reaches the engine.
        setStickerVisibility(loadSticker(path, x, y, scaleX, scaleY, rotate), true);
    }

    public void setStickerVisibility(int id, boolean visible) {
        if (ready()) {
            mEffectManager.setStickerVisible(id, visible);
        }
    }

    public void setAnimation(int animation) {
        if (ready()) {
            mEffectManager.onSelectedEffect(animation);
        }
    }

    public void updateAnimation(double time) {
        if (ready()) {
            // The same time value is given as both effect parameters.
            mEffectManager.updateEffectParams(time, time);
        }
    }

    public void setMinorParams(float x, float y, float rotation, float scale) {
        if (ready()) {
            mEffectManager.setMinorVideoCenterPosition(x, y);
            mEffectManager.setMinorVideoRotation(rotation);
            // The single scale goes to both axes, so the minor video keeps its aspect ratio.
            mEffectManager.setMinorVideoScaleRatio(scale, scale);
        }
    }

    /**
     * model -1 ends the transition. width and height are those of the incoming clip.
     */
    public void setTransition(int model, int width, int height) {
        if (ready()) {
            mEffectManager.onSelectTransition(model);
        }
    }

    public void updateTransitionProgress(float progress) {
        if (ready()) {
            mEffectManager.updateTransitionProgress(progress);
        }
    }

    public void setRotation(float rotation) {
        if (ready()) {
            mEffectManager.setVideoRotation(rotation);
        }
    }

    public void setPosition(float x, float y) {
        if (ready()) {
            mEffectManager.setVideoCenterPosition(x, y);
        }
    }

    public void setVideoScaleRatio(float scaleX, float scaleY) {
        if (ready()) {
            mEffectManager.setVideoScaleRatio(scaleX, scaleY);
        }
    }

    public void setVideoSize(int width, int height) {
        // Same as setSurfaceSize; the stored size is what the draw calls check and pass on.
        setSurfaceSize(width, height);
    }
}

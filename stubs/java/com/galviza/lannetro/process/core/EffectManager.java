package com.galviza.lannetro.process.core;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native effect SDK (libProcessSDK / libeffect, loaded at run time on a device).
 * It keeps every setting the editor hands it, and draws by passing a texture through: a single
 * input comes back as is, and a transition gives the outgoing texture until half its progress and
 * the incoming one after. No effect is drawn.
 */
public class EffectManager {
    private boolean initialized;
    private int inputTextureType;
    private boolean blur;
    private Bitmap backgroundBitmap;
    private String background;
    private Bitmap filterBitmap;
    private int backgroundWidth;
    private int backgroundHeight;
    private final float[] videoCenter = {0.5f, 0.5f};
    private float videoRotation;
    private final float[] videoScale = {1f, 1f};
    private final float[] minorCenter = {0.5f, 0.5f};
    private float minorRotation;
    private final float[] minorScale = {1f, 1f};
    private int effect;
    private int transition = -1;
    private float transitionProgress;
    private final double[] effectParams = new double[2];
    private final Map<Integer, String> stickers = new HashMap<>();
    private final Map<Integer, Boolean> stickerVisible = new HashMap<>();
    private int nextStickerId;

    /**
     * Returns 0 once ready.
     */
    public int onInitEffect() {
        initialized = true;
        return 0;
    }

    public void onDestroy() {
        initialized = false;
        backgroundBitmap = null;
        filterBitmap = null;
    }

    public void setInputTextureType(int type) {
        inputTextureType = type;
    }

    public int onDrawFrame(int texture, int width, int height) {
        return initialized ? texture : -1;
    }

    public int onDrawFrame(int srcTexture, int srcWidth, int srcHeight, int dstTexture, int dstWidth, int dstHeight) {
        if (!initialized) {
            return -1;
        }
        return transition == -1 || transitionProgress < 0.5f ? srcTexture : dstTexture;
    }

    public void enableBlur(boolean enable) {
        blur = enable;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    public void setBackground(String uri) {
        background = uri;
    }

    public void setBackgroundSize(int width, int height) {
        backgroundWidth = width;
        backgroundHeight = height;
    }

    public void setFilterForBitmap(Bitmap lut) {
        filterBitmap = lut;
    }

    public void setVideoCenterPosition(float x, float y) {
        videoCenter[0] = x;
        videoCenter[1] = y;
    }

    public void setVideoRotation(float degrees) {
        videoRotation = degrees;
    }

    public void setVideoScaleRatio(float x, float y) {
        videoScale[0] = x;
        videoScale[1] = y;
    }

    public void setMinorVideoCenterPosition(float x, float y) {
        minorCenter[0] = x;
        minorCenter[1] = y;
    }

    public void setMinorVideoRotation(float degrees) {
        minorRotation = degrees;
    }

    public void setMinorVideoScaleRatio(float x, float y) {
        minorScale[0] = x;
        minorScale[1] = y;
    }

    public void onSelectedEffect(int effectId) {
        effect = effectId;
    }

    public void onSelectTransition(int transitionId) {
        transition = transitionId;
        transitionProgress = 0f;
    }

    public void updateTransitionProgress(float progress) {
        transitionProgress = progress;
    }

    public void updateEffectParams(double first, double second) {
        effectParams[0] = first;
        effectParams[1] = second;
    }

    /**
     * Returns the sticker's id, the same for the same image while it is loaded, or -1 when the
     * image file is missing. A new sticker is hidden.
     */
    public int loadSticker(String path, float x, float y, float scaleX, float scaleY, float rotate) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        for (Map.Entry<Integer, String> sticker : stickers.entrySet()) {
            if (sticker.getValue().equals(path)) {
                return sticker.getKey();
            }
        }
        int id = nextStickerId++;
        stickers.put(id, path);
        stickerVisible.put(id, false);
        return id;
    }

    public void removeSticker(int id) {
        stickers.remove(id);
        stickerVisible.remove(id);
    }

    public void setStickerVisible(int id, boolean visible) {
        if (stickers.containsKey(id)) {
            stickerVisible.put(id, visible);
        }
    }
}

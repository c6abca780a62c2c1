/*
 * Wraps one GL texture and, unless only a texture is wanted, a framebuffer object attached to it.
 * A retain count hands the object back to its FramebufferCache once the last lock is released, so
 * lock and unlock must be paired. The hash sums up the width, height and texture-only flag the
 * buffer was created with.
 */
package com.galviza.lannetro.mv.cache;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.tool.opengl.GlUtil;

import java.lang.ref.WeakReference;

public class FrameBuffer {

    private static final String TAG = "FrameBuffer";
    private int framebuffer;
    private int texture;
    private final int width;
    private final int height;
    private int framebufferRetainCount;
    private long hash;
    /**
     * Held weakly, so a buffer does not keep its cache alive; if the cache has been collected, the
     * final unlock just doesn't return the buffer.
     */
    private WeakReference<FramebufferCache> cache;
    /**
     * True when the caller supplied the texture; release then leaves that texture undeleted.
     */
    private boolean textureOverride;

    public FrameBuffer(int width, int height, int textureOptions, boolean onlyGenerateTexture, FramebufferCache framebufferCache, boolean overriddenTexture, int inputTexture) {
        this.width = width;
        this.height = height;
        this.cache = framebufferCache != null ? new WeakReference<>(framebufferCache) : null;
        this.hash = hashForFramebufferWithProperties(width, height, onlyGenerateTexture);

        if (overriddenTexture) {
            this.textureOverride = true;
            this.texture = inputTexture;
        } else {
            this.textureOverride = false;
            this.texture = GlUtil.createTextureObject(textureOptions);
        }

        // Texture-only buffers store -1, and activateFramebufferForRendering skips them because it
        // binds only positive names.
        if (!onlyGenerateTexture) {
            this.framebuffer = GlUtil.generateFramebufferForTexture(this.texture, this.width, this.height);
        } else {
            this.framebuffer = -1;
        }
    }

    public void activateFramebufferForRendering() {
        if (framebuffer > 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glViewport(0, 0, width, height);
        }
    }

    public long getHash() {
        return hash;
    }

    public int getTextureId() {
        return texture;
    }

    public void lock() {
        framebufferRetainCount++;
    }

    public void release() {
        if (!textureOverride) {
            GlUtil.deleteTextureId(new int[]{texture});
        }

        GlUtil.deleteFBO(new int[]{framebuffer});
    }

    /**
     * A count that falls below 1 is reset to 0. Only a drop from 1 to 0 returns the buffer to a
     * live cache; an extra unlock logs a warning if a cache was given, and returns nothing.
     */
    public void unlock() {
        framebufferRetainCount--;
        if (framebufferRetainCount < 1) {
            boolean overreleased = framebufferRetainCount < 0;
            if (overreleased && cache != null) {
                LogHelper.e(TAG, "WARNING: Tried to overrelease a framebuffer");
            }
            framebufferRetainCount = 0;
            FramebufferCache owner = cache != null ? cache.get() : null;
            if (!overreleased && owner != null) {
                owner.returnToCache(this);
            }
        }
    }

    /**
     * Mixes the three properties with multiplier 31, using 1231 and 1237 for the flag as
     * Boolean.hashCode does. For example, width 2, height 3 and false give (33*31+3)*31+1237 =
     * 33043.
     */
    public static long hashForFramebufferWithProperties(int width, int height, boolean onlyGenerateTexture) {
        long result = ((long) width + 31L) * 31L + (long) height;
        long textureHash = onlyGenerateTexture ? 1231L : 1237L;
        result = result * 31L + textureHash;
        return result;
    }
}

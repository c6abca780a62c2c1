/*
 * Adapts GLCompositionContainer to IProvider by forwarding each call to it. The constructor builds
 * the container at once, and the container opens the template folder's sourceInfo.json and
 * data.json straight away, so a missing file fails here with FileNotFoundException. destroy only
 * drops the reference and frees nothing, so call release first. After destroy, every forwarding
 * method except release dereferences a null field and throws NullPointerException.
 */
package com.galviza.lannetro.mv.render;

import android.content.Context;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;

import java.io.FileNotFoundException;
import java.util.List;

public class GLAnimationProvider implements IProvider {
    private GLCompositionContainer mGLCompositionContainer;

    public GLAnimationProvider(Context context, String folder, List<String> bitmaps) throws FileNotFoundException {
        mGLCompositionContainer = new GLCompositionContainer(context, folder, bitmaps);
    }

    @Override
    public void destroy() {
        mGLCompositionContainer = null;
    }

    @Override
    public int getFrameRate() {
        return mGLCompositionContainer.getFrameRate();
    }

    @Override
    public int getLayerHeight() {
        return mGLCompositionContainer.getLayerHeight();
    }

    @Override
    public int getLayerWidth() {
        return mGLCompositionContainer.getLayerWidth();
    }

    @Override
    public int getTotalFrame() {
        return mGLCompositionContainer.getTotalFrame();
    }

    @Override
    public boolean onInitParameters(List<String> bitmaps, int width, int height) {
        return mGLCompositionContainer.onInitParameters(bitmaps, width, height);
    }

    @Override
    public FrameBuffer processTexture(FramebufferCache cache, FrameBuffer buffer, int index) {
        return mGLCompositionContainer.processTexture(cache, buffer, index);
    }

    @Override
    public void release() {
        // The null check lets release run after destroy without throwing.
        if (mGLCompositionContainer != null) {
            mGLCompositionContainer.release();
        }
    }

    @Override
    public void setFrameCallback(FrameCallback frameCallback) {
        mGLCompositionContainer.setFrameCallback(frameCallback);
    }
}

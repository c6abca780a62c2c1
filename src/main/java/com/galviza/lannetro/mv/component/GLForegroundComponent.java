package com.galviza.lannetro.mv.component;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.model.TextureInfo;
import com.galviza.lannetro.mv.opengl.GLImageRegion;

/**
 * The overlay of each MV frame: the "overlay" region of the template video, with the luminance
 * (red channel) of "overlay_alpha" as its alpha, drawn over the animated pictures. Without an
 * overlay the animated frame is the result.
 */
public class GLForegroundComponent {
    private float[] mRegion;
    private float[] mAlphaRegion;
    private GLImageRegion mProgram;
    private GLImageRegion mCopy;

    public void setParameters(TextureInfo info, int videoWidth, int videoHeight) {
        mRegion = info.toRegion(videoWidth, videoHeight);
    }

    public void setAlphaParameters(TextureInfo info, int videoWidth, int videoHeight) {
        mAlphaRegion = info.toRegion(videoWidth, videoHeight);
    }

    /** Ends the frame: the video frame and the animated one are unlocked. */
    public FrameBuffer processTexture(FramebufferCache cache, FrameBuffer video, FrameBuffer animated, int width, int height, float[] mvpMatrix) {
        if (mRegion == null) {
            video.unlock();
            return animated;
        }
        if (mProgram == null) {
            mProgram = new GLImageRegion();
            mCopy = new GLImageRegion();
        }
        FrameBuffer output = mCopy.draw(cache, animated, GLImageRegion.FULL, null, null, 0, width, height, null);
        FrameBuffer overlay = mProgram.draw(cache, video, mRegion, mAlphaRegion == null ? null : video,
                mAlphaRegion, 0, width, height, mvpMatrix);
        mCopy.drawOver(output, overlay);
        overlay.unlock();
        animated.unlock();
        video.unlock();
        return output;
    }

    public void release() {
        if (mProgram != null) {
            mProgram.release();
            mCopy.release();
            mProgram = null;
            mCopy = null;
        }
    }
}

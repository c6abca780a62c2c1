/*
 * Gives a transition decoder a Surface backed by an external OES texture, and lets the export
 * thread wait for each decoded frame before latching it. The SurfaceTexture callback only raises a
 * flag under mFrameLock; updateFrame waits for that flag, clears it, calls updateTexImage and then
 * the listener. Construction and release both need the export's GL context current, as they create
 * and delete the texture.
 */
package com.galviza.mctranscoder.transcode.internal;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.galviza.mctranscoder.transcode.VideoTrackTranscoder;
import com.galviza.renderer.gles.core.GlUtil;

/**
 * The surface the transition decoder renders the next clip into. Each updateFrame latches the
 * newest frame into the texture and tells the listener. Needs the export's GL context.
 */
public class TransitionDecoderOutput {
    private static final long NEW_IMAGE_TIMEOUT_MILLIS = 10000;
    private final VideoTrackTranscoder.TransitionDecoderListener mListener;
    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable;
    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public TransitionDecoderOutput(VideoTrackTranscoder.TransitionDecoderListener listener) {
        mListener = listener;
        mTextureId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // The callback may come on a different thread from the one calling updateFrame, so the
        // flag is set and waiters woken under the lock.
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
            synchronized (mFrameLock) {
                mFrameAvailable = true;
                mFrameLock.notifyAll();
            }
        });
        mSurface = new Surface(mSurfaceTexture);
    }

    public int getTexture() {
        return mTextureId;
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Waits up to ten seconds for the frame just released to the surface; a frame that never
     * comes is skipped.
     */
    public void updateFrame() {
        synchronized (mFrameLock) {
            long deadline = System.currentTimeMillis() + NEW_IMAGE_TIMEOUT_MILLIS;
            while (!mFrameAvailable) {
                // The wait is recomputed from a fixed deadline, so wakeups without a frame don't
                // stretch the ten seconds.
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    // On timeout neither the texture nor the listener is updated.
                    return;
                }
                try {
                    mFrameLock.wait(wait);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            mFrameAvailable = false;
        }
        // Runs outside the lock on the thread owning the GL context; the listener then finds the
        // new frame in the texture.
        mSurfaceTexture.updateTexImage();
        mListener.onFrameAvailable();
    }

    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
    }
}

/*
 * Plays an animated GIF as a background. init opens the file through GifHandler, makes two ARGB
 * bitmaps of its size, sets the base class's frame state to playing and posts message 1 to
 * mHandler. updateFrame then asks GifHandler to draw the next frame into whichever bitmap it is
 * given.
 */
package com.galviza.effect.bg.gif;

import android.graphics.Bitmap;

import com.galviza.effect.bg.AbstractAnimBackgroud;
import com.galviza.utils.Logger;
import com.ts.sdk.gif.GifHandler;

/**
 * Plays a .gif background: GifHandler decodes each frame into the reused bitmap and gives its
 * delay.
 */
public class GifAnimBgController extends AbstractAnimBackgroud {
    private GifHandler mGifHandler;

    @Override
    public void init() {
        try {
            // If open throws, mGifHandler keeps its old value (null on a first init), so
            // updateFrame returns -1.
            mGifHandler = GifHandler.open(pathDesc);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "gif background failed: " + e.getMessage());
            return;
        }
        int width = mGifHandler.getWidth2();
        int height = mGifHandler.getHeight2();
        // A size of zero or less means there is nothing to draw. Returning here also keeps
        // Bitmap.createBitmap from throwing on a non-positive size.
        if (width <= 0 || height <= 0) {
            Logger.e(TAG, "gif background has no frames: " + pathDesc);
            return;
        }
        frameBitmap[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frameBitmap[1] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        framePath = pathDesc;
        index = 0;
        playState = PLAYING;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public int updateFrame(Bitmap reuse) {
        return mGifHandler == null ? -1 : mGifHandler.setFrame(reuse);
    }

    @Override
    public void release() {
        super.release();
        if (mGifHandler != null) {
            // Set to null so that a later updateFrame returns -1 instead of using a released
            // handler.
            mGifHandler.release();
            mGifHandler = null;
        }
    }
}

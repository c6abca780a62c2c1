/*
 * Base class for animated backgrounds that produce a sequence of bitmaps on their own
 * background-priority HandlerThread. start stores the path and listener, posts the subclass's init
 * to that thread and marks the state INITIALIZED. Each message with what 1 asks updateFrame to
 * decode into one of two alternating bitmaps, passes the frame to the listener and schedules the
 * next message after the frame's duration divided by speed. Frames flow only while playState is
 * PLAYING and such a message is queued. Frame handling and the shutdown in release both hold
 * mLock, so the listener and handler are not torn down in the middle of a frame.
 */
package com.galviza.effect.bg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.galviza.utils.Logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description
 * 所有的解码抽象成bitmap序列
 */
public abstract class AbstractAnimBackgroud implements IAnimatedBg{

    /**
     * The states are distinct bit values, but playState is only ever assigned one of them at a
     * time.
     */
    @IntDef(value = {UNINITIALIZED,INITIALIZED,STOP,PLAYING})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimBgState {}

    public static final String TAG = "TS/bg";
    public static final  int UNINITIALIZED = 1;
    public static final  int INITIALIZED = 2;
    public static final  int STOP = 4;
    public static final  int PLAYING = 8;

    /**
     * 帧缓存
     */
    protected Bitmap[] frameBitmap = new Bitmap[2];
    protected Handler mHandler;
    protected OnBackgroundBitmapAvailableListener mListener;

    /**
     * Slot that the next updateFrame writes into; it alternates 0, 1, 0 after each delivered
     * frame, so the next decode does not overwrite the bitmap the listener just received.
     */
    protected int index = 0;
    protected float speed = 1.0f;
    protected int playState = UNINITIALIZED;
    /**
     * Zero-length array used only as a monitor.
     */
    protected byte[] mLock = new byte[0];
    protected String pathDesc;
    /**
     * 解码后的帧路径
     */
    protected String framePath;

    protected AbstractAnimBackgroud () {
        HandlerThread render = new HandlerThread("sdk::bg",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        render.start();

        // Runs on the background thread; when there is no listener or the state is not PLAYING, it
        // returns without queuing another message, which ends the frame loop.
        mHandler = new Handler(render.getLooper()){

            @Override
            public void handleMessage(Message msg) {
                synchronized(mLock) {
                    if (mListener == null) {
                        return;
                    }
                    if (playState != PLAYING) {
                        return;
                    }
                    int durationMs = updateFrame(frameBitmap[index]);
                    if (durationMs > 0) {
                        // 回调当前帧
                        mListener.onBackgroundBitmapAvailable(frameBitmap[index],framePath);
                        index = (index + 1) % 2;
                        // Example: a 40 ms frame at speed 2.0 queues the next frame in 20 ms, and
                        // at speed 0.5 in 80 ms.
                        mHandler.sendEmptyMessageDelayed(1, (long) (durationMs / speed));
                    } else {
                        // 本轮解码失败,立即重试
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    }
                }
            }
        };
    }

    @Override
    public int getState(){
        return playState;
    }

    @Override
    public void release() {
        Logger.i(TAG,"------动图背景 release-------");
        synchronized(mLock) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.getLooper().quit();
                mHandler = null;
                Logger.i(TAG,"------动图背景 线程退出-------");
            }
            mListener = null;
        }

        int N = frameBitmap.length;
        for (int i = 0; i < N; i++) {
            if (frameBitmap[i] != null && !frameBitmap[i].isRecycled()) {
                frameBitmap[i].recycle();
                frameBitmap[i] = null;
            }
        }
        playState = UNINITIALIZED;
    }

    /**
     * Drops queued frame messages without taking mLock, so a frame being handled at that moment
     * may still be delivered; the message it queues then sees STOP and ends the loop.
     */
    protected void reset() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(1);
        mHandler.removeMessages(1);
        playState = STOP;
    }

    @Override
    public void setSpeed(float speed) {
        Logger.i(TAG,"动态背景播放倍速改变-->" + this.speed + "-->" + speed);
        this.speed = speed;
    }

    @Override
    public void start(String pathDesc,OnBackgroundBitmapAvailableListener listener) {
        if (TextUtils.isEmpty(pathDesc)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        this.pathDesc = pathDesc;
        this.mListener = listener;
        mHandler.post(this::init);
        playState = INITIALIZED;
        Logger.i(TAG,"------动图背景 start-------");
    }


    @Override
    public void stop() {
        Logger.i(TAG,"------动图背景 stop-------");
        reset();
        playState = STOP;
    }

    /**
     * 解码到下一帧
     * @param reuse 复用bitmap
     * @return  当前帧的持续时间
     */
    public abstract int updateFrame(Bitmap reuse);

    /**
     * Runs on the background thread, posted by start.
     */
    public abstract void init();

    @FunctionalInterface
    public interface OnBackgroundBitmapAvailableListener{
        /**
         * Called on the background thread while mLock is held; the bitmap is one of the two reused
         * slots, is rewritten two frames later and is recycled by release.
         */
        void onBackgroundBitmapAvailable(Bitmap bitmap, String pathDesc);
    }

}

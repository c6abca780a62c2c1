/*
 * Turns a folder of assets into an MP4. A decoder plays merge.mp4 into a SurfaceTexture. Each
 * decoded frame is drawn off-screen, passed through GLAnimationProvider with the current frame
 * index, and drawn onto the encoder's input surface, while bg.mp3 supplies the audio. All GL and
 * codec work runs on this HandlerThread: the public methods and onFrameAvailable only post
 * messages, so init, per-frame rendering, stop and release run one after another on one looper.
 * Reaching the last frame reports success through OnRecordListener, while stopRecorder aborts and
 * deletes the outputs.
 */
package com.galviza.lannetro.mv.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.core.OnRecordListener;
import com.galviza.lannetro.mv.decoder.MvVideoDecoder;
import com.galviza.lannetro.mv.decoder.OnDecodeListener;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.media.MvMediaEncoder;
import com.galviza.lannetro.mv.opengl.GLImageTexture2d;
import com.galviza.lannetro.mv.opengl.GLImageTextureOES;
import com.galviza.lannetro.mv.render.FrameCallback;
import com.galviza.lannetro.mv.render.GLAnimationProvider;
import com.galviza.lannetro.mv.utils.FileUtil;
import com.galviza.lannetro.mv.utils.SDCardUtil;
import com.galviza.lannetro.tool.opengl.GlUtil;
import com.galviza.lannetro.tool.opengl.gles.EglCore;
import com.galviza.lannetro.tool.opengl.gles.WindowSurface;
import com.galviza.lannetro.tool.utils.BitmapUtil;
import com.galviza.lannetro.tool.utils.Rotation;
import com.galviza.lannetro.tool.utils.TextureRotationUtil;

import java.io.FileNotFoundException;
import java.util.List;

public class MvMediaRecorder extends HandlerThread implements Handler.Callback, SurfaceTexture.OnFrameAvailableListener, FrameCallback, OnDecodeListener {

    private static final String TAG = "MvMediaRecorder";

    /**
     * Message codes dispatched by handleMessage, numbered 0 to 3 in this order.
     */
    private static final int MSG_CODEC_INIT = 0;
    private static final int MSG_CODEC_UPDATE = MSG_CODEC_INIT + 1;
    private static final int MSG_CODEC_RELEASE = MSG_CODEC_UPDATE + 1;
    private static final int MSG_CODEC_STOP = MSG_CODEC_RELEASE + 1;

    /**
     * Percentage at which updateFrameProgress treats the recording as finished.
     */
    private static final int RENDER_PROGRESS = 100;

    /**
     * Set to identity in the constructor and passed to both draw calls, so frames are drawn
     * without any transform.
     */
    private final float[] mMvpMatrix = new float[16];

    private final Context mContext;
    private OnRecordListener mOnRecordListener;
    private FramebufferCache mFramebufferCache;
    private GLAnimationProvider mGLAnimationProvider;

    private GLImageTextureOES mProgramTextureOES;
    private GLImageTexture2d mProgramTexture2d;

    private MvVideoDecoder mVideoDecoder;
    private MvMediaEncoder mMvMediaEncoder;
    private final Handler mHandler;

    private WindowSurface mWindowSurface;
    private EglCore mEglCore;

    /**
     * Size of the decoded source video as read from the decoder; it stays 0 until onInitDecoder
     * succeeds, and prepareAnimation checks for that.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private int mVideoSurfaceTextureId;
    private SurfaceTexture mVideoSurfaceTexture;
    private FrameBuffer mInputFramebuffer;
    private Surface mVideoSurface;

    /**
     * Output size from the animation provider; the encoder and the final draw use it, so the MP4
     * has the layer size rather than the source video size.
     */
    private int mLayerWidth;
    private int mLayerHeight;
    /**
     * Index of the frame being rendered; updateTexImage passes it to the animation before
     * updateFrameProgress increments it, so the first frame is 0.
     */
    private int mCurrentFrame = 0;
    private int mTotalFrames;
    private int mFrameRate = 30;

    private final List<String> mBitmaps;
    private final String mFolder;
    private String mOutputFile;
    /**
     * Path of the saved snapshot image; null until onFrameCallback runs, and volatile so the
     * recorder thread sees a write made from another thread.
     */
    private volatile String mOutputExtension;
    private volatile boolean mEnableRecorder;
    /**
     * Most recent bitmap save thread, joined by awaitBitmapSaved before the image path is used.
     */
    private volatile Thread mSaveThread;

    public MvMediaRecorder(Context context, String folder, List<String> bitmaps) {
        // The thread is started before the handler is created because getLooper waits for a
        // started thread's looper; everything sent to mHandler then runs on this thread.
        super(TAG, android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        start();

        mContext = context;
        mFolder = folder;
        mBitmaps = bitmaps;
        Matrix.setIdentityM(mMvpMatrix, 0);
        mHandler = new Handler(getLooper(), this);
    }

    /**
     * Steps run in dependency order: the animation gives the layer size and frame rate the encoder
     * needs; the encoder's input surface must exist for EGL; a current EGL context is needed to
     * create GL textures; the decoder renders into the Surface made in onInitRender; and
     * prepareAnimation needs the video size from the decoder. A failing step reports its own
     * negative code.
     */
    private void onInit() {
        if (!onInitAnimation()) {
            LogHelper.e(TAG, "InitAnimation failed !!!");
            onFailed(-2);
            return;
        }

        if (!onInitMvRecorder()) {
            LogHelper.e(TAG, "InitMvRecorder failed !!!");
            onFailed(-4);
            return;
        }

        if (!onInitEgl()) {
            LogHelper.e(TAG, "InitEgl failed !!!");
            onFailed(-5);
            return;
        }

        if (!onInitRender()) {
            LogHelper.e(TAG, "InitRender failed !!!");
            onFailed(-6);
            return;
        }

        if (!onInitDecoder()) {
            LogHelper.e(TAG, "InitDecoder failed !!!");
            onFailed(-13);
            return;
        }

        if (!prepareAnimation()) {
            LogHelper.e(TAG, "prepareAnimation failed !!!");
            onFailed(-14);
            return;
        }

        if (!startAvailable()) {
            LogHelper.e(TAG, "startAvailable failed !!!");
            onFailed(-15);
        }

        // Frame updates are queued messages on this same thread, so none is handled until onInit
        // returns and this cache exists.
        mFramebufferCache = new FramebufferCache();
    }

    private boolean onInitAnimation() {
        try {
            mGLAnimationProvider = new GLAnimationProvider(mContext, mFolder, mBitmaps);
            mLayerWidth = mGLAnimationProvider.getLayerWidth();
            mLayerHeight = mGLAnimationProvider.getLayerHeight();
            mTotalFrames = mGLAnimationProvider.getTotalFrame();
            mFrameRate = mGLAnimationProvider.getFrameRate();
            LogHelper.d(TAG, "layout width = " + mLayerWidth + ", layout height = " + mLayerHeight
                    + ", total frames = " + mTotalFrames + ", frame rate = " + mFrameRate);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "FileNotFoundException");
            return false;
        }
    }

    private boolean onInitDecoder() {
        try {
            // mFolder is joined without a separator, so it must already end with one; the same
            // holds for bg.mp3.
            String mp4File = mFolder + "merge.mp4";
            mVideoDecoder = new MvVideoDecoder(mVideoSurface, mp4File, this);
            if (!mVideoDecoder.prepare()) {
                LogHelper.e(TAG, "VideoDecoder prepare error !!!");
                return false;
            }
            mVideoWidth = mVideoDecoder.getWidth();
            mVideoHeight = mVideoDecoder.getHeight();
            LogHelper.d(TAG, "video width = " + mVideoWidth + " video height = " + mVideoHeight);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean onInitEgl() {
        if (mMvMediaEncoder == null) {
            LogHelper.e(TAG, "MvMediaEncoder is null");
            return false;
        }

        if (mMvMediaEncoder.getInputSurface() == null) {
            LogHelper.e(TAG, "InputSurface is null");
            return false;
        }

        // flag 1: recordable EGL config for the encoder input surface
        mEglCore = new EglCore(null, 1);
        // The window surface wraps the encoder's input Surface, so each swapBuffers hands a
        // rendered frame to the encoder.
        mWindowSurface = new WindowSurface(mEglCore, mMvMediaEncoder.getInputSurface(), true);
        mWindowSurface.makeCurrent();
        return mWindowSurface != null;
    }

    private boolean onInitMvRecorder() {
        String mAudioPath = mFolder + "bg.mp3";
        if (!FileUtil.isFileExists(mAudioPath)) {
            LogHelper.e(TAG, "Audio file not Exists");
            return false;
        }

        try {
            mOutputFile = SDCardUtil.getVideoPath(mContext);
            mMvMediaEncoder = new MvMediaEncoder(mOutputFile, mAudioPath, mLayerWidth, mLayerHeight, mFrameRate);
            mMvMediaEncoder.startRecord();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "MvMediaEncoder failed");
            return false;
        }
    }

    private boolean onInitRender() {
        // Decoded frames arrive in this external OES texture through mVideoSurfaceTexture, whose
        // frame-available callback drives the render loop.
        mVideoSurfaceTextureId = GlUtil.getExternalOESTextureID();
        mVideoSurfaceTexture = new SurfaceTexture(mVideoSurfaceTextureId);
        mVideoSurface = new Surface(mVideoSurfaceTexture);
        mVideoSurfaceTexture.setOnFrameAvailableListener(this);

        mProgramTextureOES = new GLImageTextureOES();
        // NORMAL rotation with no flips gives unrotated texture coordinates.
        float[] mTexCoordVertex = TextureRotationUtil.getRotation(Rotation.NORMAL.asInt(), false, false);
        mProgramTextureOES.updateTexCoordArray(mTexCoordVertex);
        mProgramTexture2d = new GLImageTexture2d();

        mInputFramebuffer = new FrameBuffer(mVideoWidth, mVideoHeight,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                true, null, true, mVideoSurfaceTextureId);
        return true;
    }

    /**
     * GL programs and textures are freed before mWindowSurface and mEglCore, while the context
     * they belong to still exists. Each field is nulled, so a repeated call frees nothing twice.
     */
    private void onRelease() {
        if (mVideoDecoder != null) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        if (mMvMediaEncoder != null) {
            mMvMediaEncoder.release();
            mMvMediaEncoder = null;
        }

        if (mGLAnimationProvider != null) {
            mGLAnimationProvider.destroy();
            mGLAnimationProvider = null;
        }

        if (mProgramTextureOES != null) {
            mProgramTextureOES.release();
            mProgramTextureOES = null;
        }

        if (mProgramTexture2d != null) {
            mProgramTexture2d.release();
            mProgramTexture2d = null;
        }

        if (mVideoSurfaceTextureId != -1) {
            GlUtil.deleteTextureId(new int[]{mVideoSurfaceTextureId});
            mVideoSurfaceTextureId = -1;
        }

        if (mVideoSurfaceTexture != null) {
            mVideoSurfaceTexture.release();
            mVideoSurfaceTexture = null;
        }

        if (mVideoSurface != null) {
            mVideoSurface.release();
            mVideoSurface = null;
        }

        if (mFramebufferCache != null) {
            mFramebufferCache.release();
            mFramebufferCache = null;
        }

        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }

        LogHelper.i(TAG, "onRelease");
    }

    /**
     * Ends a completed recording without freeing resources; that still needs release(). Success is
     * reported only after any snapshot save thread has ended.
     */
    private void onStopRecord() {
        if (mVideoDecoder != null) {
            mVideoDecoder.stop();
        }

        if (mMvMediaEncoder != null) {
            mMvMediaEncoder.stopRecord();
        }

        if (mOnRecordListener != null) {
            // mOutputExtension stays null until onFrameCallback assigns it.
            awaitBitmapSaved();
            mOnRecordListener.onSuccess(mOutputFile, mOutputExtension);
        }
    }

    /**
     * Blocks the recorder thread until the latest save ends; if it is interrupted, it restores the
     * interrupt flag and returns without waiting further.
     */
    private void awaitBitmapSaved() {
        Thread saveThread = mSaveThread;
        if (saveThread != null) {
            try {
                saveThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private boolean prepareAnimation() {
        if (mVideoWidth == 0
                || mVideoHeight == 0) {
            return false;
        }
        // The provider gets the bitmaps and the video size, and reports its snapshot through
        // onFrameCallback.
        mGLAnimationProvider.onInitParameters(mBitmaps, mVideoWidth, mVideoHeight);
        mGLAnimationProvider.setFrameCallback(this);
        return true;
    }

    private boolean startAvailable() {
        if (mVideoDecoder == null) {
            return false;
        }
        // Set before the decoder starts so that the first frame update is not dropped by the check
        // in updateTexImage.
        mEnableRecorder = true;
        mVideoDecoder.start();
        // First request to the decoder; later requests come from updateFrameProgress after each
        // rendered frame.
        mVideoDecoder.frameAvailable();
        return true;
    }

    private void updateFrameProgress() {
        mCurrentFrame++;
        // Integer percentage: with 90 total frames, the 45th rendered frame gives 45 * 100 / 90 =
        // 50, and the 90th gives 100, which stops the recording.
        int progress = mCurrentFrame * 100 / mTotalFrames;
        LogHelper.d(TAG, "progress = " + progress);
        if (progress >= RENDER_PROGRESS) {
            LogHelper.d(TAG, "onSuccess");
            onStopRecord();
        } else if (mVideoDecoder.frameAvailable()) {
            LogHelper.d(TAG, "output EOS");
            onStopRecord();
        }

        // Progress is reported even on the call that stopped, so the listener sees onSuccess
        // before the final onProgress.
        if (mOnRecordListener != null) {
            mOnRecordListener.onProgress(progress);
        }
    }

    /**
     * Frames that arrive after MSG_CODEC_STOP clears the flag are dropped here.
     */
    private void updateTexImage() {
        if (!mEnableRecorder) {
            LogHelper.e(TAG, "disable recorder");
            return;
        }

        mWindowSurface.makeCurrent();
        // Latches the newest decoded frame into the OES texture, which needs the EGL context made
        // current just above.
        mVideoSurfaceTexture.updateTexImage();
        FrameBuffer frameBuffer = mProgramTextureOES.drawFrameOffScreen(mFramebufferCache, mInputFramebuffer,
                mVideoWidth, mVideoHeight, mMvpMatrix);
        // The animation composites over the video frame for the current index and returns the
        // framebuffer that is then drawn at layer size.
        frameBuffer = mGLAnimationProvider.processTexture(mFramebufferCache, frameBuffer, mCurrentFrame);
        mProgramTexture2d.drawFrameOnScreen(frameBuffer, mLayerWidth, mLayerHeight, mMvpMatrix);
        // Submits the composed frame to the encoder's input surface before progress advances.
        mWindowSurface.swapBuffers();
        mMvMediaEncoder.drawFrame(false);
        updateFrameProgress();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODEC_INIT:
                onInit();
                break;
            case MSG_CODEC_UPDATE:
                updateTexImage();
                break;
            case MSG_CODEC_RELEASE:
                onRelease();
                // quitSafely lets messages that are already due finish before the looper ends the
                // thread.
                getLooper().quitSafely();
                break;
            case MSG_CODEC_STOP:
                // Cleared first, so frame updates still queued ahead of the release do nothing.
                mEnableRecorder = false;
                if (mVideoDecoder != null) {
                    mVideoDecoder.stop();
                }
                if (mMvMediaEncoder != null) {
                    mMvMediaEncoder.stopRecord();
                }
                // The release is queued behind this message, so the deletions below finish before
                // resources are freed.
                mHandler.sendEmptyMessage(MSG_CODEC_RELEASE);
                FileUtil.deleteFile(mOutputFile);
                // onFrameCallback sets the image path before its save thread starts, so after this
                // join the file is complete when it is deleted.
                awaitBitmapSaved();
                FileUtil.deleteFile(mOutputExtension);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onFailed(int errorType) {
        if (mOnRecordListener != null) {
            mOnRecordListener.onFailed(errorType);
        }
    }

    /**
     * OnFrameAvailableListener
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Message.obtain(mHandler, MSG_CODEC_UPDATE).sendToTarget();
    }

    /**
     * FrameCallback
     */
    @Override
    public void onFrameCallback(Bitmap bitmap) {
        // A null bitmap saves nothing and leaves mOutputExtension and mSaveThread unchanged.
        if (bitmap != null) {
            String path = SDCardUtil.getImagePath(mContext);
            // The path is published before the thread starts, so stop paths that join mSaveThread
            // find the matching path.
            mOutputExtension = path;
            Thread saveThread = new Thread(() -> {
                BitmapUtil.saveBitmap(path, bitmap);
            });
            // A later callback replaces this reference, so awaitBitmapSaved joins only the newest
            // save.
            mSaveThread = saveThread;
            saveThread.start();
        }
    }

    /**
     * Stop encoding and releasing resources
     */
    public void release() {
        // Frees the codecs, GL objects and EGL on the recorder thread, then quits its looper, so
        // messages sent afterwards are not handled.
        mHandler.sendEmptyMessage(MSG_CODEC_RELEASE);
    }

    /**
     * Add Listener
     */
    public void setRecordListener(OnRecordListener recordListener) {
        mOnRecordListener = recordListener;
    }

    /**
     * Start encoder
     */
    public void startRecorder() {
        LogHelper.i(TAG, "startRecorder");
        // Init runs on the recorder thread; set the listener before this so that init failures are
        // reported.
        Message.obtain(mHandler, MSG_CODEC_INIT).sendToTarget();
    }

    /**
     * Stop encoder
     */
    public void stopRecorder() {
        LogHelper.i(TAG, "stopRecorder");
        // Aborts the recording: it stops the codecs, deletes the video and the snapshot, then
        // releases; onSuccess is not called.
        mHandler.sendEmptyMessage(MSG_CODEC_STOP);
    }
}

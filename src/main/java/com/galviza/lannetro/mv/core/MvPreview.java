/*
 * Renders a template preview on a GLSurfaceView: a background video frame in an OES texture is
 * copied to a 2D frame buffer, passed through GLAnimationProvider for the layer animation, then
 * drawn on screen fitted to the layer size. Subclasses supply the player through setVideoSurface
 * and releasePlay, and fill mVideoFrameHashMap with presentation timestamp to frame index; each
 * draw looks up the latched frame's timestamp there. The animation and video size are loaded on
 * the constructing thread, GL objects are created in onSurfaceCreated and freed on the GL thread
 * by onPause, and updateResource rebuilds everything on the GL thread. Drawing runs only when a
 * new video frame arrives.
 */
package com.galviza.lannetro.mv.core;

import static com.galviza.lannetro.mv.constant.MvConstant.MV_VIDEO;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.opengl.GLImageTexture2d;
import com.galviza.lannetro.mv.opengl.GLImageTextureOES;
import com.galviza.lannetro.mv.render.GLAnimationProvider;
import com.galviza.lannetro.tool.opengl.GlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Description: 模板预览
 */
public abstract class MvPreview implements OnPreviewControl, GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    protected static final String TAG = "MvPreview";
    protected static final int ERROR_FRAME = -1;

    protected Context mContext;

    protected GLSurfaceView mGLSurfaceView;
    protected List<String> mBitmaps;

    //背景视频 OES 纹理Id
    private int mVideoTextureId = -1;
    private SurfaceTexture mVideoSurfaceTexture;
    private Surface mVideoSurface;

    //是否已暂停
    protected volatile boolean mIsPaused = false;
    private int mWindowWidth;
    private int mWindowHeight;

    protected String mFolder;

    //资源总帧数
    protected int mTotalFrames;

    //视频宽度
    private int mVideoWidth;
    //视频高度
    private int mVideoHeight;
    //图层宽度
    private int mLayerWidth;
    //图层高度
    private int mLayerHeight;

    /**
     * Stays the identity until onSurfaceChanged runs with initialization done, or updateResource
     * recomputes it.
     */
    private float[] mMvpMatrix = new float[16];

    private final float[] mOESMatrix = new float[16];

    //用来存放帧数和pts时间戳的集合
    protected Map<Long, Integer> mVideoFrameHashMap;

    private GLImageTextureOES mGLImageTextureOES;
    private GLImageTexture2d mGLImageTexture2d;

    //缓存输入OES纹理ID信息
    private FrameBuffer mInputFramebuffer;

    private FramebufferCache mFramebufferCache;

    private GLAnimationProvider mGLAnimationProvider;

    //动画相关初始化是否成功
    private volatile boolean mAnimationInit = false;

    public MvPreview(Builder builder) {
        this.mContext = builder.context;
        this.mGLSurfaceView = builder.glSurfaceView;
        this.mFolder = builder.resource + File.separator;
        this.mBitmaps = builder.bitmaps;

        // The client version must be set before setRenderer; RENDERMODE_WHEN_DIRTY makes
        // onFrameAvailable the only trigger for drawing.
        this.mGLSurfaceView.setEGLContextClientVersion(2);
        this.mGLSurfaceView.setRenderer(this);
        this.mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        Matrix.setIdentityM(mMvpMatrix, 0);
        Matrix.setIdentityM(mOESMatrix, 0);

        this.mVideoFrameHashMap = new ConcurrentHashMap<>();

        // Both load before the surface exists, because onSurfaceCreated needs the layer size and
        // the video size that they set.
        onInitAnimation();
        calculateVideoSize();
    }

    protected abstract void setVideoSurface(Surface surface);

    private int calculateCurrentFrame() {
        // Must follow updateTexImage, since getTimestamp reports the frame latched last; the entry
        // is removed so the map does not grow, and a missing timestamp gives ERROR_FRAME.
        Long timeStamp = mVideoSurfaceTexture.getTimestamp();
        Integer currentFrame = mVideoFrameHashMap.get(timeStamp);
        mVideoFrameHashMap.remove(timeStamp);
        if (currentFrame == null) {
            return ERROR_FRAME;
        }
        return currentFrame;
    }

    /**
     * If reading fails, including a NumberFormatException from missing metadata, the width and
     * height keep their previous values (0 at first).
     */
    private void calculateVideoSize() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mFolder + MV_VIDEO);
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            LogHelper.e(TAG, "MediaMetadataRetriever extractMetadata: ", ex);
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        LogHelper.d(TAG, "video width = " + mVideoWidth + " video height = " + mVideoHeight);
    }


    private void onInitAnimation() {
        try {
            mGLAnimationProvider = new GLAnimationProvider(mContext, mFolder, mBitmaps);
            mLayerWidth = mGLAnimationProvider.getLayerWidth();
            mLayerHeight = mGLAnimationProvider.getLayerHeight();
            // Stores the last frame index, e.g. 120 frames give 119; when the file is missing, the
            // provider, layer size and frame count keep their previous values.
            mTotalFrames = mGLAnimationProvider.getTotalFrame() - 1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "FileNotFoundException");
        }
        LogHelper.i(TAG, "onInitAnimation");
    }


    /**
     * Needs the GL thread and a current context; mInputFramebuffer wraps the OES texture at the
     * video size, so calculateVideoSize must have run first.
     */
    private void onInitGL() {
        LogHelper.i(TAG, "onInitGL");
        mVideoTextureId = GlUtil.getExternalOESTextureID();

        mVideoSurfaceTexture = new SurfaceTexture(mVideoTextureId);
        mVideoSurfaceTexture.setOnFrameAvailableListener(this);
        mVideoSurface = new Surface(mVideoSurfaceTexture);

        mGLImageTextureOES = new GLImageTextureOES();
        mGLImageTexture2d = new GLImageTexture2d();

        mInputFramebuffer = new FrameBuffer(mVideoWidth, mVideoHeight, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, true, null, true, mVideoTextureId);
        mFramebufferCache = new FramebufferCache();
    }


    private void onRelease() {
        if (mVideoTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mVideoTextureId}, 0);
            mVideoTextureId = -1;
        }

        if (mVideoSurface != null) {
            mVideoSurface.release();
            mVideoSurface = null;
        }

        if (mVideoSurfaceTexture != null) {
            mVideoSurfaceTexture.release();
            mVideoSurfaceTexture = null;
        }

        if (mGLImageTextureOES != null) {
            mGLImageTextureOES.release();
            mGLImageTextureOES = null;
        }

        if (mGLImageTexture2d != null) {
            mGLImageTexture2d.release();
            mGLImageTexture2d = null;
        }

        // The provider is released but not dropped, so a later onSurfaceCreated can initialize it
        // again after a pause.
        if (mGLAnimationProvider != null) {
            mGLAnimationProvider.release();
        }

        if (mInputFramebuffer != null) {
            mInputFramebuffer.release();
            mInputFramebuffer = null;
        }

        if (mFramebufferCache != null) {
            mFramebufferCache.release();
            mFramebufferCache = null;
        }

        LogHelper.i(TAG, "release render source");
    }

    @Override
    public void onDestroy() {
        LogHelper.i(TAG, "Mv preview onDestroy");
        // Only the provider and the frame map are freed here; with mGLSurfaceView set to null,
        // onResume returns early and runOnGLThread and onFrameAvailable do nothing.
        if (mGLAnimationProvider != null) {
            mGLAnimationProvider.destroy();
            mGLAnimationProvider = null;
        }

        if (mVideoFrameHashMap != null) {
            mVideoFrameHashMap.clear();
            mVideoFrameHashMap = null;
        }
        mGLSurfaceView = null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // mAnimationInit is false until onInitParameters succeeds, and again after onPause or
        // while updateResource rebuilds.
        if (mIsPaused || !mAnimationInit) {
            return;
        }

        mVideoSurfaceTexture.updateTexImage();

        int currentIndex = calculateCurrentFrame();

        // When a frame has no known timestamp, nothing is cleared or drawn for it.
        if (currentIndex < 0) {
            return;
        }

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Copies the OES video frame into a 2D frame buffer at the video size, which the animation
        // then composites over.
        FrameBuffer outputOES = mGLImageTextureOES.drawFrameOffScreen(mFramebufferCache, mInputFramebuffer, mVideoWidth, mVideoHeight, mOESMatrix);

        FrameBuffer outputAnimation = mGLAnimationProvider.processTexture(mFramebufferCache, outputOES, currentIndex);

        mGLImageTexture2d.drawFrameOnScreen(outputAnimation, mWindowWidth, mWindowHeight, mMvpMatrix);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.requestRender();
        }
    }


    @Override
    public void onPause() {
        LogHelper.i(TAG, "Mv preview onPause");
        // Both flags are set before the release is queued, so draws that run after it return
        // early; mAnimationInit becomes true again only through onSurfaceCreated.
        mIsPaused = true;
        mAnimationInit = false;
        runOnGLThread(this::onRelease);
        mGLSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        LogHelper.i(TAG, "Mv preview onResume");
        if (mGLSurfaceView == null) {
            return;
        }
        mIsPaused = false;
        mGLSurfaceView.onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogHelper.i(TAG, "Mv preview onSurfaceChanged width = " + width + ", height = " + height);
        // Before initialization the window size is not stored, so the MVP matrix keeps its
        // previous value.
        if (mIsPaused || !mAnimationInit) {
            return;
        }
        this.mWindowWidth = width;
        this.mWindowHeight = height;
        mMvpMatrix = GlUtil.changeMVPMatrixInside(width, height, mLayerWidth, mLayerHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogHelper.i(TAG, "Mv preview onSurfaceCreated");
        //在GLThread 中执行初始化 GL环境
        onInitGL();
        if (mGLAnimationProvider != null) {
            // Runs after onInitGL because the provider's initialization uses the GL context; the
            // video surface goes to the player last.
            mAnimationInit = mGLAnimationProvider.onInitParameters(mBitmaps, mVideoWidth, mVideoHeight);
            LogHelper.i(TAG, "onInitParameters = " + mAnimationInit);
        }

        setVideoSurface(mVideoSurface);
    }

    /**
     * The runnable is dropped without running when the view is null, as it is after onDestroy.
     */
    protected void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(runnable);
        }
    }


    protected abstract void releasePlay();

    @Override
    public void updateContents(List<String> images) {
        // Only stores the list; it takes effect at the next onInitParameters, on surface creation
        // or a resource update.
        this.mBitmaps = images;
    }

    @Override
    public void updateResource(String newResource, List<String> images) {
        LogHelper.i(TAG, "updateResource: " + newResource);


        // Stops the player on the calling thread before the GL thread tears down the surface it
        // renders into.
        releasePlay();

        this.mFolder = newResource + File.separator;
        this.mBitmaps = images;


        runOnGLThread(() -> {
            // Cleared first so that no draw uses objects that are being released; old timestamps
            // are dropped because they belong to the previous video.
            mAnimationInit = false;
            onRelease();
            if (mGLAnimationProvider != null) {
                mGLAnimationProvider.destroy();
                mGLAnimationProvider = null;
            }
            if (mVideoFrameHashMap != null) {
                mVideoFrameHashMap.clear();
            }

            onInitAnimation();
            calculateVideoSize();

            onInitGL();
            if (mGLAnimationProvider != null) {
                mAnimationInit = mGLAnimationProvider.onInitParameters(mBitmaps, mVideoWidth, mVideoHeight);
                LogHelper.i(TAG, "onInitParameters = " + mAnimationInit);
            }

            setVideoSurface(mVideoSurface);

            // Uses the stored window size, since onSurfaceChanged is not called again for a
            // resource change.
            mMvpMatrix = GlUtil.changeMVPMatrixInside(mWindowWidth, mWindowHeight, mLayerWidth, mLayerHeight);
        });
    }

    public static class Builder {
        public Context context;

        public GLSurfaceView glSurfaceView;
        /**
         * Folder path without a trailing separator; the constructor appends File.separator.
         */
        public String resource;
        public List<String> bitmaps;
        public OnRecordListener onRecordListener;

        public Builder(Context context) {
            this.context = context;
        }

        public MvPreviewImpl build() {
            return new MvPreviewImpl(this);
        }


        public Builder setGLSurfaceView(GLSurfaceView glSurfaceView) {
            this.glSurfaceView = glSurfaceView;
            return this;
        }

        public Builder setOnRecordListener(OnRecordListener onRecordListener) {
            this.onRecordListener = onRecordListener;
            return this;
        }

        public Builder setResource(String resource) {
            this.resource = resource;
            return this;
        }

        public Builder setImageResource(List<String> images) {
            this.bitmaps = images;
            return this;
        }
    }

}

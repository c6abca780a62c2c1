package com.galviza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.util.TimedValueQueue;
import com.galviza.Clip;
import com.galviza.bean.ClipVideoModel;
import com.galviza.effect.bg.AbstractAnimBackgroud;
import com.galviza.effect.bg.AnimatedBackground;
import com.galviza.filter.EffectSDKVideoProcessor;
import com.galviza.filter.VideoProcessor;
import com.galviza.renderer.gles.ProgramTexture2d;
import com.galviza.renderer.gles.ProgramTextureOES;
import com.galviza.renderer.gles.core.GlUtil;
import com.galviza.renderer.gles.core.MatrixState;
import com.galviza.utils.Logger;
import com.galviza.view.egl.EditorEGLCore;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LannetroFilterDoubleGLSurfaceView extends GLSurfaceView {

    /**
     * Wraps the renderer's first SurfaceTexture and is what the first video component renders
     * into; it is created and replaced only inside the runnable posted by
     * onSurfaceTextureAvailable.
     */
    private Surface surface;
    /**
     * Picks the texture onDrawFrame draws: 0 selects the first decoder's texture and any other
     * value the second. During a transition, 0 instead makes the second texture the drawn one and
     * the first the previous one.
     */
    private int renderSurface;

    public int getRenderSurface() {
        return renderSurface;
    }

    public void setRenderSurface(int renderSurface) {
        this.renderSurface = renderSurface;
    }

    /**
     * surface1 and surfaceTexture1 mirror surface and surfaceTexture for the second decoder. The
     * inner renderer has no surfaceTexture1 of its own, so it creates and releases this outer
     * field directly on the GL thread.
     */
    private Surface surface1;
    private SurfaceTexture surfaceTexture;
    private SurfaceTexture surfaceTexture1;
    private static final int EGL_PROTECTED_CONTENT_EXT = 0x32C0;

    /**
     * Single renderer built in initEGL; every public setter below forwards to it.
     */
    private VideoRenderer renderer;
    /**
     * Serves as both the EGL context factory and the window-surface factory, and is also given to
     * the renderer so it can draw into a second output surface.
     */
    private EditorEGLCore eglCore;
    private ViewListener mViewListener;
    /**
     * Looper thread on which Surfaces are created and attached to players. It is null for the
     * first two constructors until setLooper runs; while it is null, surface hand-offs and video
     * component changes are dropped.
     */
    private Handler mainHandler;
    /**
     * -1 means no transition. Only the setTransition overloads write it, and any other value makes
     * onDrawFrame blend the two decoder textures.
     */
    private int mCurrentTransitionModel = -1;
    private boolean shouldDiscard;

    /**
     * Built with no processor and no looper, so onDrawFrame returns early until setVideoProcess
     * supplies a processor, and Surfaces reach no player until setLooper is called.
     */
    public LannetroFilterDoubleGLSurfaceView(Context context) {
        super(context);
        initEGL(null,false);
        mainHandler = null;
    }

    public LannetroFilterDoubleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEGL(null,false);
        mainHandler = null;
    }

    /**
     * The only constructor that creates a handler, so Surfaces made on the GL thread can be
     * attached to players on the given looper right away.
     */
    public LannetroFilterDoubleGLSurfaceView(Context context, boolean needEncoder, VideoProcessor videoProcessor, Looper looper) {
        super(context);
        initEGL(videoProcessor,needEncoder);
        mainHandler = new Handler(looper);
    }

    /**
     * The client version, config chooser and factories must be set before setRenderer, because
     * GLSurfaceView throws once its render thread exists. setRenderMode must come after, because
     * it needs that thread. The config asks for RGBA 8888 with no depth or stencil buffer on an ES
     * 2 context.
     */
    private void initEGL(VideoProcessor videoProcessor, boolean needEncoder) {
        eglCore = new EditorEGLCore();
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setEGLContextFactory(eglCore);
        setEGLWindowSurfaceFactory(eglCore);
        renderer = new VideoRenderer(videoProcessor);
        renderer.setEglCore(eglCore);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The field is written only inside the posted runnable, so the check compares against the
     * component set by the last runnable that ran. The old component is given the current surface
     * through clearVideoSurface before the new one is stored.
     */
    public void setVideoComponent(final ExoPlayer.VideoComponent videoComponent) {
        // Compares against the field as seen on the caller's thread, so passing the same component
        // again posts nothing; passing null detaches the old component and leaves none.
        if (videoComponent == this.videoComponent) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LannetroFilterDoubleGLSurfaceView.this.videoComponent != null) {
                        //清楚旧的视频画面
                        if(LannetroFilterDoubleGLSurfaceView.this.surface != null){
                            LannetroFilterDoubleGLSurfaceView.this.videoComponent.clearVideoSurface(LannetroFilterDoubleGLSurfaceView.this.surface);
                        }
                    }
                    // Set the new video component.

                    LannetroFilterDoubleGLSurfaceView.this.videoComponent = videoComponent;
                    if (LannetroFilterDoubleGLSurfaceView.this.videoComponent != null) {
                        // surface is still null if onSurfaceTextureAvailable has not run yet; in
                        // that case the component receives the Surface later, inside that method's
                        // runnable.
                        LannetroFilterDoubleGLSurfaceView.this.videoComponent.setVideoSurface(surface);
                    }
                }
            });
        }

    }

    /**
     * Same hand-off as setVideoComponent, but for the second decoder's component and surface1.
     */
    public void setVideoComponent1(final ExoPlayer.VideoComponent videoComponent) {
        if (videoComponent == this.videoComponent1) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LannetroFilterDoubleGLSurfaceView.this.videoComponent1 != null) {
                        //清楚旧的视频画面
                        if(LannetroFilterDoubleGLSurfaceView.this.surface1 != null){
                            LannetroFilterDoubleGLSurfaceView.this.videoComponent1.clearVideoSurface(LannetroFilterDoubleGLSurfaceView.this.surface1);
                        }
                    }
                    // Set the new video component.
                    LannetroFilterDoubleGLSurfaceView.this.videoComponent1 = videoComponent;
                    if (LannetroFilterDoubleGLSurfaceView.this.videoComponent1 != null) {
                        LannetroFilterDoubleGLSurfaceView.this.videoComponent1.setVideoSurface(surface1);
                    }
                }
            });
        }

    }

    /**
     * Written only inside runnables on mainHandler's looper, so the surface callbacks and the
     * component setters never change them concurrently.
     */
    private ExoPlayer.VideoComponent videoComponent, videoComponent1;


    /**
     * Called on the GL thread from onSurfaceCreated. Posting moves Surface creation and
     * setVideoSurface onto the same looper that setVideoComponent uses, so the two cannot
     * interleave.
     */
    private void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                SurfaceTexture oldSurfaceTexture = LannetroFilterDoubleGLSurfaceView.this.surfaceTexture;
                Surface oldSurface = LannetroFilterDoubleGLSurfaceView.this.surface;
                LannetroFilterDoubleGLSurfaceView.this.surfaceTexture = surfaceTexture;
                LannetroFilterDoubleGLSurfaceView.this.surface = new Surface(LannetroFilterDoubleGLSurfaceView.this.surfaceTexture);
                if (LannetroFilterDoubleGLSurfaceView.this.videoComponent != null) {
                    // The new Surface is attached before the old one is released, so the component
                    // is never left holding a released Surface.
                    LannetroFilterDoubleGLSurfaceView.this.videoComponent.setVideoSurface(surface);
                }
                releaseSurface(oldSurfaceTexture, oldSurface);
            });
        }
    }

    /**
     * Only the old Surface is released here, with a null texture, because the renderer already
     * released the previous surfaceTexture1 on the GL thread before creating the new one, and the
     * field now holds that new texture.
     */
    private void onSurfaceTextureAvailable1(SurfaceTexture surfaceTexture) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                Surface oldSurface1 = LannetroFilterDoubleGLSurfaceView.this.surface1;
                LannetroFilterDoubleGLSurfaceView.this.surfaceTexture1 = surfaceTexture;
                LannetroFilterDoubleGLSurfaceView.this.surface1 = new Surface(LannetroFilterDoubleGLSurfaceView.this.surfaceTexture1);
                if (LannetroFilterDoubleGLSurfaceView.this.videoComponent1 != null) {
                    LannetroFilterDoubleGLSurfaceView.this.videoComponent1.setVideoSurface(surface1);
                }
                releaseSurface(null, oldSurface1);
            });
        }
    }

    /**
     * Either argument may be null; the texture is released before its Surface.
     */
    private static void releaseSurface(SurfaceTexture surfaceTexture, Surface surface) {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (surface != null) {
            surface.release();
        }
    }


    /**
     * onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the GL thread. Setters called from
     * other threads either write volatile flags that the next draw reads or forward directly to
     * the processor.
     */
    private final class VideoRenderer implements Renderer, AbstractAnimBackgroud.OnBackgroundBitmapAvailableListener {
        /**
         * Replaced by MatrixState.getFinalMatrix whenever it is rebuilt, then rotated in place by
         * the source rotation in onDrawFrame.
         */
        private float[] mMvpMatrix = new float[16];
        private int mVideoTextureId;
        private int mVideoTextureId1;
        /**
         * The renderer's own texture for the first decoder, separate from the outer field of the
         * same name; after the hand-off both refer to the same object.
         */
        private SurfaceTexture surfaceTexture;
        private boolean initialized;
        /**
         * Stays at the identity set in the constructor and is passed unchanged to every draw.
         */
        private float[] mTexMatrix = new float[16];
        private float mAngle = 0;
        private long lastFrameTime = 0L;
        private long lastFrameTime1 = 0;
        private long frameTimestampUs;
        /**
         * mCurrentRotation is the rotation already baked into mMvpMatrix. It is reset to 0
         * whenever the matrix is rebuilt, so mSourceRotation gets applied again.
         */
        private int mSourceRotation = 0;
        private int mCurrentRotation = 0;
        /**
         * The defaults of scale 1 and translate 0.5, 0.5 mean the video is untransformed;
         * compareFrameAndCanvasRatio only reports a match in that state.
         */
        private float mScale = 1.0f;
        private float mTranslateX = 0.5f;
        private float mTranslateY = 0.5f;
        private boolean hasBackground = false;
        private boolean enableBlur = false;
        private final String TAG = VideoRenderer.class.getSimpleName();
        /**
         * Set by clearScreen from any thread and cleared on the GL thread once either decoder has
         * a pending frame.
         */
        private volatile boolean clearColor;
        private Clip willPlayClip;
        private volatile boolean switchClip;
        private volatile boolean transitionLink;
        /**
         * Rounds ratios up to two decimals so they compare as strings. For example, 9/16 = 0.5625
         * becomes "0.57", and 1080/1920 also becomes "0.57", so the two count as equal.
         */
        private DecimalFormat decFormat = new DecimalFormat("0.00");
        private EditorEGLCore eglCore;
        private int mToFrameWidth;
        private int mToFrameHeight;
        private ProgramTexture2d mProgramTexture2d;
        private ProgramTextureOES mProgramTextureOes;
        private VideoProcessor videoProcessor;
        /**
         * True only for angles of exactly 90 or 270; it swaps video width and height in the scale
         * calculations.
         */
        private volatile boolean rotateLandscape;
        /**
         * When true, the next matrix rebuild shrinks the scale ratio by 0.1 and schedules a
         * restore through revertScale.
         */
        private volatile boolean needScale = false;
        private Handler revertHandler;
        /**
         * Runs on revertHandler's thread 800 ms after revertScale. It sets flags so the next draw
         * rebuilds with the full ratio and requests that draw.
         */
        private Runnable requestRenderRunnable = () -> {
            Logger.d("还原缩放");
            needRestVideoScale = true;
            needScale = false;
            LannetroFilterDoubleGLSurfaceView.this.requestRender();
        };
        /**
         * Set by the frame-available listeners on whatever thread SurfaceTexture uses for
         * callbacks. onDrawFrame clears them with compareAndSet, so updateTexImage is called once
         * per signal.
         */
        private final AtomicBoolean frameAvailable;
        private final AtomicBoolean frameAvailable1;
        private final TimedValueQueue<Long> sampleTimestampQueue;

        /**
         * Set by getCurrentFrame and read on the GL thread after the frame is drawn.
         */
        private volatile boolean requestFrame;

        public VideoRenderer(VideoProcessor processor) {
            this.videoProcessor = processor;
            frameAvailable = new AtomicBoolean();
            frameAvailable1 = new AtomicBoolean();
            sampleTimestampQueue = new TimedValueQueue<>();
            android.opengl.Matrix.setIdentityM(mTexMatrix, 0);
            // Stays at -1 until onSurfaceChanged supplies the view size.
            width = -1;
            height = -1;
            decFormat.setRoundingMode(RoundingMode.UP);
        }

        /**
         * Size passed to the processor as the previous frame's size while a transition is drawn.
         */
        public void setToFrameSize(int width, int height) {
            this.mToFrameWidth = width;
            this.mToFrameHeight = height;
        }

        /**
         * Uses the current view size as the previous frame's size.
         */
        public void setTransition(int transition, boolean connect) {
            mToFrameWidth = width;
            mToFrameHeight = height;
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).setTransition(transition, connect);
            }
        }

        /**
         * While this is true and no transition model is set, onDrawFrame returns before drawing
         * anything. A pending clip switch in onDrawFrame sets it back to false.
         */
        public void setTransitionLink(boolean transitionLink) {
            if (transitionLink) {
                Logger.w("---------转场结束衔接 开始--------->");
            } else if (this.transitionLink) {
                Logger.w("---------转场结束衔接 结束--------->");
            }
            this.transitionLink = transitionLink;
        }


        public void setTransition(int transition, int width, int height, boolean connect) {
            this.mToFrameWidth = width;
            this.mToFrameHeight = height;
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).setTransition(transition, connect);
            }
        }

        /**
         * Returns true only when scale and translation are at their defaults and the video and
         * canvas ratios match to two decimals. For example, a 540x960 video on a 1080x1920 canvas
         * gives "0.57" for both. When rotated to landscape, the canvas ratio is height/width. A
         * match also sets needScale and lazily starts the revert thread.
         */
        private boolean compareFrameAndCanvasRatio() {
            if (mScale != 1.0f) {
                return false;
            }
            if (mTranslateX != 0.5f || mTranslateY != 0.5f) {
                return false;
            }
            float videoRatio = videoWidth / (float) videoHeight;
            String fv = decFormat.format(videoRatio);
            float canvasRatio = width / (float) height;
            String fc = decFormat.format(canvasRatio);
            if (rotateLandscape) {
                canvasRatio = height / (float) width;
                fc = decFormat.format(canvasRatio);
            }
            Logger.i(String.format(Locale.getDefault(),
                    "帧比率:%s   画布比率:%s", fv, fc));
            boolean needVertical = fv.equals(fc);
            if (needVertical) {
                needScale = true;
                if (revertHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("ts:revert");
                    handlerThread.start();
                    revertHandler = new Handler(handlerThread.getLooper());
                }
            }
            return needVertical;
        }

        /**
         * Returns true, painting a fixed colour, while a clear is requested and neither decoder
         * has a pending frame, so onDrawFrame skips drawing. The first pending frame ends the
         * clear state without consuming that frame's flag.
         */
        private boolean doClearScreen() {
            if (clearColor && !frameAvailable.get() && !frameAvailable1.get()) {
                Logger.i("----清屏状态--->");
                GLES20.glClearColor(0.098f, 0.098f, 0.137f, .0f);
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

            } else if (clearColor && (frameAvailable.get() || frameAvailable1.get())) {
                Logger.i("----清屏状态 退出--->");
                clearColor = false;
            }
            return clearColor;
        }

        /**
         * Puts a newline after every fourth value; for a 16-value column-major matrix, each
         * printed row is therefore one column.
         */
        private String logMatrix(float[] matrix) {
            StringBuilder sb = new StringBuilder();
            int idx = 0;
            for (float v : matrix) {
                sb.append(v);
                idx++;
                if (idx % 4 == 0) {
                    sb.append("\n");
                } else {
                    sb.append("  ");
                }
            }
            return sb.toString();
        }

        /**
         * Mirrors the output into the extra surface when one exists. Below ES 3 it makes that
         * surface current, draws textureId and swaps; otherwise eglCore draws it itself. The final
         * makeCurrent restores the view's own surface so later GL calls and the next frame target
         * the window.
         */
        private void renderAnotherSurface(GL10 gl, int textureId) {
            if (eglCore == null || !eglCore.hasAnotherSurface()) {
                return;
            }
            if (eglCore.getEGLContextClientVersion() < 3) {
                eglCore.makeCurrentSecondSurface();
                gl.glClearColor(.0f, .0f, .0f, .0f);
                gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glViewport(0, 0, eglCore.getSecSurfaceWidth(), eglCore.getSecSurfaceHeight());
                mProgramTexture2d.drawFrame(textureId, mTexMatrix, eglCore.getProjectionMatrix(width, height));
                eglCore.swapSecondSurfaceBuffers();
            } else {
                eglCore.makeCurrentFromRead();
                gl.glClearColor(.0f, .0f, .0f, .0f);
                gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                eglCore.drawFrame(width, height);
            }
            eglCore.makeCurrent();
        }

        /**
         * Runs again whenever GLSurfaceView recreates its EGL context, creating fresh textures and
         * SurfaceTextures each time. Any non-null processor is cast to EffectSDKVideoProcessor
         * here, so another processor type would throw ClassCastException.
         */
        @Override
        public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Logger.i("GLES support version : " + GLES20.glGetString(GLES20.GL_VERSION));
            if (videoProcessor != null) {
                Logger.d("onSurfaceCreated--->init");
                ((EffectSDKVideoProcessor) videoProcessor).setEnableBlur(false,false);
            }
            mProgramTexture2d = new ProgramTexture2d();
            mProgramTextureOes = new ProgramTextureOES();
            mVideoTextureId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

            surfaceTexture = new SurfaceTexture(mVideoTextureId);
            surfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
                frameAvailable.set(true);
                LannetroFilterDoubleGLSurfaceView.this.requestRender();
            });

            // Hands the texture to the outer view, which wraps it in a Surface on the handler's
            // looper.
            LannetroFilterDoubleGLSurfaceView.this.onSurfaceTextureAvailable(surfaceTexture);


            mVideoTextureId1 = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

            // On a context recreation, the previous second texture is released before it is
            // replaced.
            if (surfaceTexture1 != null) {
                surfaceTexture1.release();
            }
            surfaceTexture1 = new SurfaceTexture(mVideoTextureId1);
            surfaceTexture1.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailable1.set(true);
                    LannetroFilterDoubleGLSurfaceView.this.requestRender();
                }
            });

            LannetroFilterDoubleGLSurfaceView.this.onSurfaceTextureAvailable1(surfaceTexture1);
            // Notified only after both textures exist, so the listener can attach both players.
            if (mViewListener != null) {
                mViewListener.onSurfaceCreate();
            }
        }

        /**
         * The stored size drives the viewport, the scale calculations and readPixels. The camera
         * sits at z = 4 looking at the origin, so with the ortho near plane at 3 and far plane at
         * 7 set later, the z = 0 plane lies between them. bgSizeChanged forces the matrix to be
         * rebuilt on the next draw.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            this.width = width;
            this.height = height;
            MatrixState.setCamera(0f, 0f, 4.0f, 0, 0f, 0f, 0f, 1.0f, 0.0f);
            Logger.d(String.format(Locale.getDefault(), "onSurfaceChanged--->%dx%d-->%f", width, height, width / (float) height));
            bgSizeChanged = true;
        }


        /**
         * Either flag forces onDrawFrame to rebuild the MVP matrix and the processor's surface
         * size.
         */
        private volatile boolean bgSizeChanged;
        private volatile boolean needRestVideoScale;

        public void setSourceRotation(int rotation) {
            this.mSourceRotation = rotation;
        }

        public int getSourceRotation() {
            return mSourceRotation;
        }

        public float getRotationAngle() {
            return mAngle;
        }

        public float getScaleFactor() {
            return mScale;
        }

        public float getTranslateX() {
            return mTranslateX;
        }

        public float getTranslateY() {
            return mTranslateY;
        }

        /**
         * Takes effect only with an EffectSDKVideoProcessor. Only 90 and 270 count as landscape,
         * so values such as -90 or 450 are treated as portrait. needRestVideoScale forces the next
         * draw to rebuild the matrix with the new orientation.
         */
        public void setRotationAngle(float angle, boolean anim) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                mAngle = angle;
                if (angle == 90 || angle == 270) {
                    rotateLandscape = true;
                } else {
                    rotateLandscape = false;
                }
                needRestVideoScale = true;
                Logger.d(String.format(Locale.getDefault(), "setRotationAngle--->%f %s", angle, rotateLandscape ? "横屏" : "竖屏"));
                ((EffectSDKVideoProcessor) videoProcessor).setRotation(angle, anim);
            }
        }

        /**
         * Uses the requested video size, with width and height swapped in landscape. A scale of 0
         * still reaches the processor, but mScale keeps its previous value.
         */
        public void setScaleFactor(float scale, boolean anim) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                float scaleRatio[] = null;
                if (rotateLandscape) {
                    scaleRatio = MatrixState.calcVideoScaleLandscapeRatio(
                            width,
                            height,
                            newVideoHeight,
                            newVideoWidth,
                            scale);
                } else {
                    scaleRatio = MatrixState.calcVideoScaleRatio(
                            width,
                            height,
                            newVideoWidth,
                            newVideoHeight,
                            scale
                    );
                }
                ((EffectSDKVideoProcessor) videoProcessor).setScale(scaleRatio[0], scaleRatio[1], anim);
                if (scale != 0) {
                    mScale = scale;
                }
            }
        }

        /**
         * Queued onto the GL thread because creating an EGL window surface needs the context
         * current. It returns 0 at once whatever happens later; a failure is only logged.
         */
        public int attachToPlayer(SurfaceTexture surfaceTexture, int width, int height) {
            LannetroFilterDoubleGLSurfaceView.this.queueEvent(() -> {
                if (!eglCore.createAnotherWindowSurface(surfaceTexture, width, height)) {
                    Logger.e("创建第二个surface失败");
                }
            });
            return 0;
        }

        /**
         * Runs on the caller's thread and removes whatever second surface eglCore holds; the
         * argument is not consulted.
         */
        public int detachFromPlayer(SurfaceTexture surfaceTexture) {
            if (eglCore != null) {
                eglCore.removeAnotherSurface();
            }
            return 0;
        }

        /**
         * A matrix rebuild is requested only when anim is true.
         */
        public void setBackgroundSize(int backgroundWidth, int backgroundHeight, boolean anim) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                bgSizeChanged = anim;
                ((EffectSDKVideoProcessor) videoProcessor).setBackgroundSize(backgroundWidth, backgroundHeight, anim);
            }
        }

        public void setBackgroundBitmap(String picPath, boolean expand, boolean settted) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                hasBackground = true;
                bgSizeChanged = true;
                ((EffectSDKVideoProcessor) videoProcessor).setBackgroundBitmap(picPath, expand, settted);
            }
        }

        public void setColor(String color) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).setColorBitmap(color);
            }
        }

        /**
         * A repeated value returns before the processor check, and enableBlur only changes when
         * the processor is an EffectSDKVideoProcessor. Turning blur on also forces a rebuild.
         */
        public void setEnableBlur(boolean enable, boolean anim) {
            if (enableBlur == enable) {
                Logger.w("setEnableBlur 当前已设置-->" + enableBlur + " 忽略本次设置-->" + enable);
                return;
            }
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                enableBlur = enable;
                bgSizeChanged = enable;
                ((EffectSDKVideoProcessor) videoProcessor).setEnableBlur(enable, anim);
            }
        }

        /**
         * videoWidth and videoHeight hold the size last applied in onDrawFrame, while
         * newVideoWidth and newVideoHeight hold the requested size. Because the requested size
         * starts at 0 against 540x960, the first drawn frame always rebuilds.
         */
        private int videoWidth = 540, videoHeight = 960;
        private int newVideoWidth, newVideoHeight;
        private int width, height;

        /**
         * Pushes the size to the processor immediately and records it for onDrawFrame, which
         * pushes it again when it rebuilds.
         */
        public void setVideoSize(int videoWidth, int videoHeight) {
            Logger.i("setVideoSize-->" + videoWidth + "x" + videoHeight + "-->" + videoWidth / (float) videoHeight);
            this.newVideoWidth = videoWidth;
            this.newVideoHeight = videoHeight;
            if (videoProcessor != null) {
                videoProcessor.setSurfaceSize(videoWidth, videoHeight);
            }
        }

        /**
         * The flag and clip are consumed together on the next draw.
         */
        public void setSwitchClip(boolean switchClip, Clip clip) {
            if (switchClip) {
                Logger.w("---------切分段--------->");
            }
            this.switchClip = switchClip;
            this.willPlayClip = clip;
        }

        /**
         * The request render makes the clear colour appear even when no new frame arrives.
         */
        public void clearScreen() {
            Logger.w("---------清除屏幕--------->");
            clearColor = true;
            LannetroFilterDoubleGLSurfaceView.this.requestRender();
        }

        /**
         * Size comes first because setScaleFactor reads newVideoWidth, and rotation comes before
         * scale because setScaleFactor reads rotateLandscape. Exactly one background mode is
         * applied, in the order blur, picture, animated background, then blur as the default.
         */
        private void switchClip(Clip clip) {
            if (clip == null) {
                return;
            }
            int clipW = clip.getWidth();
            int clipH = clip.getHeight();
            int clipRotate = clip.getVideoRotation();
            float rotate = clip.getRotation();
            float scale = clip.getScale();
            float tX = clip.getTranslateX();
            float tY = clip.getTranslateY();
            int bgWidth = clip.getBackgroundWidth();
            int bgHeight = clip.getBackgroundHeight();
            boolean blur = clip.isBackgroundEnableBlur();
            String bgPic = clip.getBackgroundPic();
            String animBg = clip.getAnimBackground();

            setVideoSize(clipW, clipH);
            setBackgroundSize(bgWidth, bgHeight, false);
            if (blur) {
                setEnableBlur(true, false);
            } else if (!TextUtils.isEmpty(bgPic)) {
                setBackgroundBitmap(bgPic, false, false);
            } else if (!TextUtils.isEmpty(animBg)) {
                // state 8: the animated background is already playing
                if (AnimatedBackground.getInstance().getState() != 8) {
                    setAnimatedBackground(animBg, false);
                }
            } else {
                setEnableBlur(true, false);
            }
            setSourceRotation(clipRotate);
            setRotationAngle(rotate, false);
            setScaleFactor(scale, false);
            setTranslate(tX, tY, false);
        }

        /**
         * Order: clear state, clip switch, matrix rebuild, source rotation, latching both
         * textures, processing, drawing, readback, then mirroring.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            if (videoProcessor == null || mProgramTexture2d == null || mProgramTextureOes == null) {
                return;
            }
            // Returning before updateTexImage leaves pending frame flags set for a later draw.
            if (doClearScreen()) {
                return;
            }
            int textureId = mVideoTextureId;
            // The clip is applied on the GL thread before the rebuild check, so its size and
            // rotation go into this same frame's matrix.
            if (switchClip) {
                Logger.i("本帧已切分段-->decoder-0:" + frameAvailable.get() + " decoder-1:" + frameAvailable1.get() +
                        " renderSurface-->" + renderSurface);
                switchClip(willPlayClip);
                switchClip = false;
                willPlayClip = null;
                transitionLink = false;
            }
            if (newVideoWidth != videoWidth || newVideoHeight != videoHeight
                    || bgSizeChanged || needRestVideoScale) {
                videoProcessor.setSurfaceSize(newVideoWidth, newVideoHeight);
                videoWidth = newVideoWidth;
                videoHeight = newVideoHeight;
                // With a background or blur, the processor does the fitting through
                // setVideoScaleRatio and the MVP is a plain ortho projection; otherwise
                // computeMatrix fits the video into the view directly.
                if (hasBackground || enableBlur) {
                    float scaleRatio[] = null;
                    if (rotateLandscape) {
                        scaleRatio = MatrixState.calcVideoScaleLandscapeRatio(
                                width,
                                height,
                                videoHeight,
                                videoWidth, mScale);
                    } else {
                        scaleRatio = MatrixState.calcVideoScaleRatio(width, height, videoWidth, videoHeight, mScale);
                    }
                    Logger.d(String.format(Locale.getDefault(),
                            "%s-->scaleRatio-->%s",
                            rotateLandscape ? "横屏" : "竖屏", logMatrix(scaleRatio)));
                    if (needScale) {
                        // Shrinks both axes by 0.1, for example {1.0, 1.0} to {0.9, 0.9}, and
                        // revertScale restores the full ratio 800 ms later.
                        setVideoScaleRatio(scaleRatio[0] - .1f, scaleRatio[1] - .1f, false);
                        revertScale();
                    } else {
                        setVideoScaleRatio(scaleRatio[0], scaleRatio[1], false);
                    }
                    MatrixState.setProjectOrtho(-1, 1, -1, 1, 3, 7);
                    Logger.d("原Mvp-->\n" + logMatrix(mMvpMatrix));
                } else {
                    MatrixState.computeMatrix(width, height, videoWidth, videoHeight);
                }
                mMvpMatrix = MatrixState.getFinalMatrix();
                mCurrentRotation = 0;
                bgSizeChanged = false;
                // Cleared after setVideoScaleRatio, which sets this flag itself, so the matrix is
                // not rebuilt again on every frame.
                needRestVideoScale = false;
                Logger.d("重新计算Mvp-->\n" + logMatrix(mMvpMatrix));
            }
            // Rotates by the difference between the applied and requested rotation. For example, a
            // source rotation of 90 on a fresh matrix rotates by -90 degrees about z.
            if (mCurrentRotation != mSourceRotation) {
                android.opengl.Matrix.rotateM(mMvpMatrix, 0, mCurrentRotation - mSourceRotation, .0f, .0f, 1.0f);
                mCurrentRotation = mSourceRotation;
            }

            if(LannetroFilterDoubleGLSurfaceView.this.renderSurface ==0){
                textureId = mVideoTextureId;
            }else{
                textureId = mVideoTextureId1;
            }

            // Both textures are latched every frame whichever one is drawn, so the hidden
            // decoder's frames keep being consumed.
            boolean newFrame = frameAvailable.compareAndSet(true, false);
            if (newFrame) {
                surfaceTexture.updateTexImage();
            }
            boolean newFrame1 = frameAvailable1.compareAndSet(true, false);
            if (newFrame1) {
                surfaceTexture1.updateTexImage();
            }
            int texOutId = -1;
            // renderSurface 0 draws the second texture over the first as the previous frame, and
            // the other value reverses them.
            if (LannetroFilterDoubleGLSurfaceView.this.mCurrentTransitionModel != -1) {
                int drawTexture = LannetroFilterDoubleGLSurfaceView.this.renderSurface == 0 ? mVideoTextureId1 : mVideoTextureId;
                int lastTexture = LannetroFilterDoubleGLSurfaceView.this.renderSurface == 0 ? mVideoTextureId : mVideoTextureId1;
                // Draw frame into surface.
                GLES20.glViewport(0, 0, width, height);
                texOutId = videoProcessor.draw(drawTexture, videoWidth, videoHeight, lastTexture, mToFrameWidth, mToFrameHeight, frameTimestampUs);
            } else {
                // Returns before clearing, drawing and readback, so a pending getCurrentFrame
                // keeps waiting.
                if (transitionLink) {
                    Logger.w("转场切换，还未重设参数-->renderSurface:" + LannetroFilterDoubleGLSurfaceView.this.renderSurface + "  usingTextureId:" + textureId);
                    Logger.i("decoder-0:" + frameAvailable.get() + " decoder-1:" + frameAvailable1.get());
                    return;
                }
                texOutId = videoProcessor.draw(textureId, frameTimestampUs);
            }
            GLES20.glClearColor(.0f, .0f, .0f, .0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            // A processor result of 0 or less falls back to drawing the first decoder's OES
            // texture directly.
            if (texOutId > 0 && mProgramTexture2d != null) {
                GLES20.glViewport(0, 0, width, height);
                mProgramTexture2d.drawFrame(texOutId, mTexMatrix, mMvpMatrix);
            } else if (mProgramTextureOes != null) {
                mProgramTextureOes.drawFrame(mVideoTextureId, mTexMatrix, mMvpMatrix);
            }
            // Reads after drawing and before GLSurfaceView swaps buffers, so the capture holds
            // this frame.
            if (requestFrame) {
                Logger.i("-------请求读取当前Frame--------");
                onGLThreadReadPixels();
                requestFrame = false;
            }
            renderAnotherSurface(gl, texOutId);
        }

        /**
         * needRestVideoScale makes the next draw rebuild the matrix and processor size.
         */
        public void setVideoScaleRatio(float scaleRatioX, float scaleRatioY, boolean needAnim) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                needRestVideoScale = true;
                ((EffectSDKVideoProcessor) videoProcessor).setVideoScaleRatio(scaleRatioX, scaleRatioY, needAnim);
            }
        }

        /**
         * An empty path stops playback and clears hasBackground. If playback is already in state
         * 8, the call is ignored. animFrame is reset so the first delivered bitmap forces a
         * rebuild.
         */
        public int setAnimatedBackground(String path, boolean shouldBlurBgVideo) {
            if (TextUtils.isEmpty(path)) {
                AnimatedBackground.getInstance().stop();
                hasBackground = false;
            } else {
                if (AnimatedBackground.getInstance().getState() == 8) {
                    Logger.d("动态背景已在播放过程中，本次忽略");
                    return 0;
                }
                animFrame = 0;
                hasBackground = true;
                AnimatedBackground.getInstance().start(
                        path, this::onBackgroundBitmapAvailable);
            }
            return 0;
        }

        /**
         * The processor is cast without a type check. Only the first bitmap after start sets
         * bgSizeChanged; later bitmaps just replace the background.
         */
        @Override
        public void onBackgroundBitmapAvailable(Bitmap bitmap, String path) {
            EffectSDKVideoProcessor processor = (EffectSDKVideoProcessor) videoProcessor;
            if (processor.isEffectSDKInit()) {
                if (animFrame == 0) {
                    animFrame++;
                    bgSizeChanged = true;
                }
                processor.setAnimatedBackgroundBitmap(bitmap, path);
            } else {
                Logger.w("SDK未初始化的调用-->setBackgroundBitmap");
            }
        }

        public void updateAnimationPower(final double animProgress, final double globalProgress) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).updateAnimationPower(animProgress, globalProgress);
            }
        }

        public void updateTransitionProgress(float progress){
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).updateTransitionProgress(progress);
            }
        }

        /**
         * Returns -1 when the effect SDK is not initialised and 0 otherwise; the cast assumes an
         * EffectSDKVideoProcessor.
         */
        public int prepareTransition(ClipVideoModel clipVideoModel) {
            EffectSDKVideoProcessor processor = (EffectSDKVideoProcessor) videoProcessor;
            if (processor.isEffectSDKInit()) {
                processor.prepareTransition(clipVideoModel);
            } else {
                Logger.w("SDK未初始化的调用-->setBackgroundBitmap");
                return -1;
            }
            return 0;
        }

        public void setAnimation(int index) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).setAnimation(index);
            }
        }

        /**
         * The values are stored even when the processor is not an EffectSDKVideoProcessor, which
         * affects compareFrameAndCanvasRatio.
         */
        public void setTranslate(float x, float y, boolean anim) {
            if (videoProcessor instanceof EffectSDKVideoProcessor) {
                ((EffectSDKVideoProcessor) videoProcessor).setPosition(x, y, anim);
            }
            mTranslateX = x;
            mTranslateY = y;
        }

        private int animFrame = 0;

        /**
         * Removing first keeps only one pending restore, so repeated rebuilds push it to 800 ms
         * after the latest one.
         */
        private void revertScale() {
            if (revertHandler != null) {
                revertHandler.removeCallbacks(requestRenderRunnable, null);
                revertHandler.postDelayed(requestRenderRunnable, 800);
            }
        }

        public void setVideoProcessor(VideoProcessor videoProcessor) {
            this.videoProcessor = videoProcessor;
        }

        /**
         * readBitmap is written on the GL thread under readLock, and readFinish signals the thread
         * started by getCurrentFrame.
         */
        private Bitmap readBitmap = null;
        private ReentrantLock readLock = new ReentrantLock();
        private Condition readFinish = readLock.newCondition();

        /**
         * Reads width*height*4 bytes of RGBA, for example 8,294,400 bytes for 1080x1920. ARGB_8888
         * stores bytes as R, G, B, A in memory, so they copy straight in. GL rows start at the
         * bottom, hence the vertical flip before returning.
         */
        private Bitmap glReadBitmap() {
            final long start = SystemClock.elapsedRealtime();
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            buffer.rewind();
            Logger.d(String.format(Locale.getDefault(), "读取一帧耗时-->%d ms", SystemClock.elapsedRealtime() - start));
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.copyPixelsFromBuffer(buffer);
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1); // 镜像垂直翻转
            Bitmap flipped = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
            b.recycle();
            return flipped;
        }

        /**
         * Signals while holding the lock so the waiting thread cannot miss the wake-up between its
         * null check and await.
         */
        private void onGLThreadReadPixels() {
            readLock.lock();
            try {
                readBitmap = glReadBitmap();
                readFinish.signal();
            } finally {
                readLock.unlock();
            }
        }

        /**
         * Returns null when the effect SDK is not initialised. The old bitmap is recycled first so
         * the waiter cannot return it. The new thread blocks until the GL thread reads a frame, so
         * the Future only completes after a draw reaches the readback step; if interrupted, it
         * returns whatever readBitmap holds, possibly null.
         */
        public Future<Bitmap> getCurrentFrame() throws ExecutionException, InterruptedException {
            if ((videoProcessor instanceof EffectSDKVideoProcessor
                    && !((EffectSDKVideoProcessor) videoProcessor).isEffectSDKInit())) {
                Logger.w("SDK未初始化的调用-->getCurrentFrame");
                return null;
            }
            if (readBitmap != null && !readBitmap.isRecycled()) {
                readBitmap.recycle();
                readBitmap = null;
            }
            requestFrame = true;
            LannetroFilterDoubleGLSurfaceView.this.requestRender();
            FutureTask<Bitmap> task = new FutureTask<>(() -> {
                //线程二 会阻塞等待
                readLock.lock();
                try {
                    while (readBitmap == null || readBitmap.isRecycled()) {
                        Logger.d("读取线程-挂起，等待GL线程readPixels");
                        readFinish.await();
                        Logger.d("读取线程-唤起");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    readLock.unlock();
                }
                return readBitmap;
            });
            Thread thread = new Thread(task);
            thread.start();//会立即执行
            return task;
        }

        /**
         * eglCore and the revert thread are released on the caller's thread. Textures, programs
         * and SurfaceTextures are deleted in a queued event, because GL deletions need the context
         * current on the GL thread.
         */
        public void destroy() {
            if (readBitmap != null && !readBitmap.isRecycled()) {
                readBitmap.recycle();
                readBitmap = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (revertHandler != null) {
                Logger.d("-----------revertHandler退出---------");
                revertHandler.removeCallbacksAndMessages(null);
                revertHandler.getLooper().quit();
                revertHandler = null;
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (videoProcessor != null) {
                        videoProcessor.unInitialize();
                    }
                    if (mVideoTextureId != 0) {
                        int[] temps = new int[]{mVideoTextureId};
                        GLES20.glDeleteTextures(1, temps, 0);
                        mVideoTextureId = 0;
                    }

                    if (null != mProgramTexture2d) {
                        mProgramTexture2d.release();
                        mProgramTexture2d = null;
                    }
                    if (null != mProgramTextureOes) {
                        mProgramTextureOes.release();
                        mProgramTextureOes = null;
                    }

                    // Releases the renderer's texture together with the outer Surface. The outer
                    // surfaceTexture points to the same object, so it is only set to null rather
                    // than released again.
                    releaseSurface(surfaceTexture, surface);
                    surfaceTexture = null;
                    surface = null;
                    LannetroFilterDoubleGLSurfaceView.this.surfaceTexture = null;

                    if (null != surfaceTexture1) {
                        surfaceTexture1.release();
                        surfaceTexture1 = null;
                    }

                    if (null != surface1) {
                        surface1.release();
                        surface1 = null;
                    }

                    if (mVideoTextureId1 != 0) {
                        int[] temps = new int[]{mVideoTextureId1};
                        GLES20.glDeleteTextures(1, temps, 0);
                        mVideoTextureId1 = 0;
                    }
                }
            });
        }

        public void setEglCore(EditorEGLCore eglCore) {
            this.eglCore = eglCore;
        }
    }

    /**
     * Animates by default.
     */
    public void setScaleFactor(float scaleFactor) {
        setScaleFactor(scaleFactor, true);
    }

    public void setScaleFactor(float scaleFactor, boolean anim) {
        renderer.setScaleFactor(scaleFactor, anim);
    }

    /**
     * The blur argument is fixed to true.
     */
    public int setAnimatedBackground(String path) {
        return setAnimatedBackground(path, true);
    }

    public int setAnimatedBackground(String path, boolean shouldBlurBgVideo) {
        return renderer.setAnimatedBackground(path, shouldBlurBgVideo);
    }

    public void updateAnimation(double animIndex, double globalIndex) {
        renderer.updateAnimationPower(animIndex, globalIndex);
    }

    public void updateTransitionProgress(float progress) {
        renderer.updateTransitionProgress(progress);
    }

    public int prepareTransition(ClipVideoModel clipVideoModel) {
        return renderer.prepareTransition(clipVideoModel);
    }

    public void setAnimation(int animationIndex) {
        renderer.setAnimation(animationIndex);
    }

    public void setRotationAngle(float angle) {
        setRotationAngle(angle, true);
    }

    public void setRotationAngle(float angle, boolean anim) {
        renderer.setRotationAngle(angle, anim);
    }

    public void setTranslate(float tx, float ty, boolean anim) {
        renderer.setTranslate(tx, ty, anim);
    }

    public void setSwitchClip(boolean switchClip, Clip clip) {
        renderer.setSwitchClip(switchClip, clip);
    }

    public void setBackgroudSize(int width, int height, boolean anim) {
        renderer.setBackgroundSize(width, height, anim);
    }

    public void setBackgroundBitmap(String picPath, boolean expand, boolean settted) {
        renderer.setBackgroundBitmap(picPath, expand, settted);
    }

    public void setEnableBlur(boolean enable, boolean settted) {
        renderer.setEnableBlur(enable, settted);
    }

    public void setSourceRotation(int rotate) {
        renderer.setSourceRotation(rotate);
    }

    public void setVideoSize(int width, int height) {
        renderer.setVideoSize(width, height);
    }

    public int attachToPlayer(SurfaceTexture surfaceTexture, int width, int height) {
        return renderer.attachToPlayer(surfaceTexture, width, height);
    }

    public int detachFromPlayer(SurfaceTexture surfaceTexture) {
        return renderer.detachFromPlayer(surfaceTexture);
    }

    public void setVideoProcess(VideoProcessor processor) {
        renderer.setVideoProcessor(processor);
    }

    public void clearScreen() {
        renderer.clearScreen();
    }

    /**
     * Sets the previous-frame size used while a transition draws two textures.
     */
    public void steTransitionToFrameSize(int width, int height) {
        renderer.setToFrameSize(width, height);
    }

    /**
     * connect defaults to true.
     */
    public void setTransition(int transitionType) {
        setTransition(transitionType, true);
    }

    public void setTransitionLink(boolean link) {
        renderer.setTransitionLink(link);
    }

    public void setVideoScaleRatio(float videoScaleRatioX, float videoScaleRatioY) {
        setVideoScaleRatio(videoScaleRatioX, videoScaleRatioY, true);
    }

    public void setVideoScaleRatio(float videoScaleRatioX, float videoScaleRatioY, boolean anim) {
        renderer.setVideoScaleRatio(videoScaleRatioX, videoScaleRatioY, anim);
    }

    public void setColor(String color) {
        renderer.setColor(color);
    }

    public void setTransition(int transitionType, int widthPixels, int heightPixels) {
        setTransition(transitionType, widthPixels, heightPixels, true);
    }

    /**
     * The renderer receives the type before mCurrentTransitionModel changes, which is the field
     * onDrawFrame checks to enter the two-texture path.
     */
    public void setTransition(int transitionType, int widthPixels, int heightPixels, boolean connect) {
        renderer.setTransition(transitionType, widthPixels, heightPixels, connect);
        mCurrentTransitionModel = transitionType;
    }

    public void setTransition(int transitionType, boolean connect) {
        renderer.setTransition(transitionType, connect);
        mCurrentTransitionModel = transitionType;
    }

    public Future<Bitmap> getCurrentFrame() throws ExecutionException, InterruptedException {
        return renderer.getCurrentFrame();
    }

    public void onDestroy() {
        renderer.destroy();
    }

    public void setShouldDiscard(boolean shouldDiscard) {
        this.shouldDiscard = shouldDiscard;
    }

    public boolean isShouldDiscard() {
        return shouldDiscard;
    }

    public void setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
    }

    /**
     * Replaces the handler for later posts only; surface hand-offs dropped while it was null are
     * not replayed.
     */
    public void setLooper(Looper looper) {
        mainHandler = new Handler(looper);
    }
}

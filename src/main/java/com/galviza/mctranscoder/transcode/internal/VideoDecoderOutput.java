/*
 * Receives decoded video frames through a Surface backed by a SurfaceTexture on an external OES
 * texture, applies time-based effects, and draws each frame with GLES. Per frame, drawFrame blocks
 * in awaitNewFrame until the frame listener raises a flag, latches the image and takes its
 * timestamp in milliseconds. checkFilters then compares that timestamp with each VideoFilter
 * window to switch transitions, animations and stickers, and drawNewFrame draws either the raw OES
 * texture or the texture returned by videoProcessor. Setters only store template values;
 * setVideoProcessor pushes them to the processor, so they must be called before it.
 * Animated-background bitmaps are handed over under this object's monitor and flagged by
 * mGotNewBitmap.
 */
package com.galviza.mctranscoder.transcode.internal;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.galviza.effect.bg.AnimatedBackground;
import com.galviza.filter.VideoFilter;
import com.galviza.filter.VideoProcessor;
import com.galviza.mctranscoder.internal.Logger;
import com.galviza.renderer.gles.ProgramTexture2d;
import com.galviza.renderer.gles.ProgramTextureOES;
import com.galviza.renderer.gles.core.GlUtil;
import com.galviza.renderer.gles.core.MatrixState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDecoderOutput {

    private static final String TAG = VideoDecoderOutput.class.getSimpleName();
    private static final Logger LOG = new Logger(TAG);
    /**
     * Milliseconds passed to each wait in awaitNewFrame; if no frame arrives within 10 seconds,
     * the wait ends with a RuntimeException.
     */
    private static final long NEW_IMAGE_TIMEOUT_MILLIS = 10000;
    /**
     * True once setBackgroundBitmap(String) gets a non-null path or the first animated-background
     * bitmap arrives; setVideoParameters uses it to choose how the video is scaled.
     */
    private boolean hasBackground;
    //************基础参数************************************************************
    private SurfaceTexture mSurfaceTexture;
    private float mScaleX = 1;
    private float mScaleY = 1;
    private int mRotation = 0;
    private Surface mSurface;
    /**
     * Monitor shared by the SurfaceTexture listener and awaitNewFrame; guards mFrameAvailable and
     * carries the notifyAll that wakes the waiter.
     */
    private final Object mFrameAvailableLock = new Object();

    /**
     * One-frame handshake flag: the listener sets it, awaitNewFrame clears it. At most one
     * unconsumed frame may be pending.
     */
    private boolean mFrameAvailable;
    private ProgramTexture2d mProgramTexture2d;
    private ProgramTextureOES mProgramTextureOES;
    /**
     * OES texture the decoder writes into. It is also the name the SurfaceTexture was built on, so
     * it lives as long as mSurfaceTexture.
     */
    private int mVideoTextureId = -1;
    /**
     * Texture returned by the processor's draw; a value of 0 or below means nothing is drawn for
     * that frame.
     */
    private int mFilterTextureId = -1;
    /**
     * Second input for transitions, supplied through setTransitionTextureId. It is used only when
     * it is above 0 and a transition model is active.
     */
    private int mTransitionTextureId = -1;
    /**
     * Copy of the last model sent through setTransitionModel; -1 means no transition, which makes
     * drawNewFrame use the single-input draw.
     */
    private int mTransitionModel = -1;
    private int mVideoWidth = 540;
    private int mVideoHeight = 960;
    private int mOutputWidth = 540;
    private int mOutputHeight = 960;
    private volatile Bitmap mBackgroundBitmap;
    /**
     * Texture transform refreshed from the SurfaceTexture before every draw.
     */
    private final float[] mStMatrix = new float[16];
    /**
     * Replaced by calcMvpMatrix whenever the background or video parameters change; it starts as
     * identity.
     */
    private float[] mMvpMatrix = new float[16];


    /**
     * Last animation and transition sent to the processor, kept so unchanged values are not
     * re-sent each frame; 0 and -1 mean none.
     */
    private int currentAnimationFilterType = 0;
    private int currentTransitionMode = -1;

    /**
     * Handshake with whoever runs the transition decoder: this object raises the request, and the
     * caller reports the start through setTransitionDecoderStarted. Progress is only sent after
     * the start.
     */
    private volatile boolean needStartTransitionDecoder = false;
    private volatile boolean transitionDecoderStarted = false;
    private String currentColorFilter;
    private long mTransitionOffset;
    /**
     * Clip start time added to renderTimeStamp when animations are advanced, so animation time is
     * measured from the clip start and not from the frame.
     */
    private long mClipOffsetTime;
    private String mTransitionFile;
    /**
     * Toggled by enableFilter; when false, frames bypass the processor and draw the OES texture
     * directly.
     */
    private boolean needProcess = true;
    /**
     * Ensures videoProcessor.initialize runs once. It also gates onBackgroundBitmapAvailable and
     * the unInitialize in release.
     */
    private boolean initialized = false;


    //****************模板参数*************************************************
    private boolean backgroundEnableBlur;
    private String backgroundBitmap;
    private int backgroundWidth;
    private int backgroundHeight;
    private float videoScale;
    private float videoPositionX;
    private float videoPositionY;
    private float videoRotation;
    private String mColorFilter;
    private float mPlaySpeed = 1.0f;
    private float backgroundRate;
    private List<VideoFilter> videoFilters;
    /**
     * Presentation time of the current frame in milliseconds; every filter window in checkFilters
     * is measured against it.
     */
    private long renderTimeStamp;
    private VideoProcessor videoProcessor;
    private String mBackgroundAnimatedDir;
    /**
     * Set when a new animated-background bitmap is waiting to be sent to the processor;
     * checkFilters clears it after sending.
     */
    private volatile boolean mGotNewBitmap = false;
    /**
     * Ensures the first animated-background bitmap triggers a one-time recompute of video
     * parameters and MVP.
     */
    private boolean hasSetVideoParams = false;
    private boolean mSurfaceSizeSet = false;


    /**
     * Creates the OES texture, both programs, the SurfaceTexture and its Surface, so it must run
     * where the GL calls made here are valid. The processor is attached later through
     * setVideoProcessor.
     */
    public VideoDecoderOutput(int outputWidth, int outputHeight, int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;

        Matrix.setIdentityM(mMvpMatrix, 0);
        mVideoTextureId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mProgramTexture2d = new ProgramTexture2d();
        mProgramTextureOES = new ProgramTextureOES();
        mSurfaceTexture = new SurfaceTexture(mVideoTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
            synchronized (mFrameAvailableLock) {
                // A second frame arriving before awaitNewFrame consumed the first throws instead
                // of silently overwriting the pending frame.
                if (mFrameAvailable) {
                    throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameAvailableLock.notifyAll();
            }
        });
        // The decoder renders into this Surface (see getSurface); every image it queues fires the
        // listener above.
        mSurface = new Surface(mSurfaceTexture);
    }


    /**
     * Waits in a loop under the lock. If the flag is still false after any wakeup, whether a
     * timeout or a spurious one, it throws rather than waiting again.
     */
    private void awaitNewFrame() throws InterruptedException {
        synchronized (mFrameAvailableLock) {
            while (!mFrameAvailable) {
                mFrameAvailableLock.wait(NEW_IMAGE_TIMEOUT_MILLIS);
                if (!mFrameAvailable) {
                    throw new RuntimeException("Surface frame wait timed out");
                }
            }
            mFrameAvailable = false;
        }
        // Done outside the lock. SurfaceTexture.updateTexImage must run on the thread whose GL
        // context owns the texture.
        mSurfaceTexture.updateTexImage();
        // The SurfaceTexture timestamp is in nanoseconds, so dividing by 1000 twice gives
        // milliseconds; for example, 1,500,000,000 ns becomes 1500 ms.
        renderTimeStamp = mSurfaceTexture.getTimestamp() / 1000 / 1000;
    }

    /**
     * Places the camera at z=4 looking at the origin. With any background (static path, blur or
     * animated directory), an orthographic -1..1 box with near 3 and far 7 maps the quad onto the
     * whole output. Video placement is then left to the scale and position sent by
     * setVideoParameters. Without a background, MatrixState.computeMatrix fits the video size into
     * the output size.
     */
    private void calcMvpMatrix() {
        MatrixState.setCamera(0f, 0f, 4f, 0f, 0f, 0f, 0f, 1f, 0f);
        if (backgroundBitmap != null || isBackgroundEnableBlur() || !TextUtils.isEmpty(mBackgroundAnimatedDir)) {
            MatrixState.setProjectOrtho(-1, 1, -1, 1, 3, 7);
        } else {
            MatrixState.computeMatrix(mOutputWidth, mOutputHeight, mVideoWidth, mVideoHeight);
        }
        mMvpMatrix = MatrixState.getFinalMatrix();
    }

    /**
     * Builds a scale that fits one aspect into another: max = h*ratio/w/sign. If max exceeds 1, x
     * shrinks by 1/max; otherwise y shrinks by max. Example: h=960, ratio=1, w=540, sign=1 gives
     * max≈1.78, so x becomes ≈0.5625 and y stays 1.
     */
    private float[] changeMVPMatrixInside(float h, float w, float sign, float ratio) {
        float max = h * ratio / w / sign;
        float[] mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, max > 1 ? 1f / max : 1f, max > 1 ? 1f : max, 1f);
        return mvpMatrix;
    }

    /**
     * Runs once per frame after renderTimeStamp is updated. It iterates videoFilters directly, so
     * setVideoFilters must have supplied a list before the first drawFrame.
     */
    private void checkFilters() {
        int transitionModel = -1;
        boolean findTransitionFilter = false;
        boolean findAnimationFilter = false;
        // The color filter path is re-sent to the processor on every frame while one is set.
        if (mColorFilter != null) {
            setColorFilter(mColorFilter);
        }

        if (!TextUtils.isEmpty(mBackgroundAnimatedDir) && mBackgroundBitmap != null && mGotNewBitmap) {
            synchronized (this) {
                setBackgroundBitmap(mBackgroundBitmap);
                // Only the first animated bitmap does this. hasBackground is now true, so the
                // scaling branch in setVideoParameters and the projection need recomputing.
                if (!hasSetVideoParams) {
                    setBackgroundSize(backgroundWidth, backgroundHeight);
                    setVideoParameters();
                    calcMvpMatrix();
                    hasSetVideoParams = true;
                }
                mGotNewBitmap = false;
            }
        }

        //检查视频转场和特效滤镜
        for (VideoFilter filter : videoFilters) {
            // Type codes handled here: 5 transition, 2 animation, 9 dynamic sticker, 7 single
            // sticker; any other type is skipped.
            switch (filter.getType()) {
                // transition
                case 5:
                    // File, offset and model are recorded even outside the window. If several
                    // transition filters exist, the last one in the list determines what the
                    // getters return.
                    transitionModel = filter.getTransition();
                    mTransitionFile = filter.getTransitionFile();
                    mTransitionOffset = filter.getTransitionOffset();
                    // A window is open strictly between start and start+duration. With start 1000
                    // and duration 500, frames at 1001..1499 are active, while 1000 and 1500 are
                    // not.
                    long transitionOffset = renderTimeStamp - filter.getStartTime();
                    if (transitionOffset > 0 && transitionOffset < filter.getDuration()) {
                        needStartTransitionDecoder = true;
                        findTransitionFilter = true;

                        // Minor parameters and the model are only sent when the model differs from
                        // the one already applied.
                        if (transitionModel != currentTransitionMode) {
                            setMinorParams(filter.getTransitionMinorTranslateX(),
                                    filter.getTransitionMinorTranslateY(),
                                    filter.getTransitionMinorRotation(),
                                    filter.getTransitionMinorScale());
                            setTransitionModel(transitionModel, filter.getTransitionToWidth(), filter.getTransitionToHeight());
                            currentTransitionMode = transitionModel;
                        }

                        if (transitionDecoderStarted) {
                            // Progress is the fraction of the window elapsed; an offset of 250 in
                            // a 500 ms window gives 0.5.
                            updateTransitionProgress((float) (transitionOffset) / filter.getDuration());
                        }
                    }
                    break;
                // animation
                case 2:
                    long animationOffset = renderTimeStamp - filter.getStartTime();

                    if (animationOffset > 0 && animationOffset < filter.getDuration()) {
                        int filterType = filter.getAnimation();
                        // Advances the animation on every active frame, while the type itself is
                        // only re-sent on change. The continue below and a break both move on to
                        // the next filter.
                        updateAnimation(mClipOffsetTime + renderTimeStamp);
                        if (filterType != currentAnimationFilterType) {
                            setAnimationType(filterType);
                            currentAnimationFilterType = filterType;
                            findAnimationFilter = true;
                        } else {
                            findAnimationFilter = true;
                            continue;
                        }
                    }
                    break;
                // dynamic sticker
                case 9:
                    String[] paletteArray = filter.getDynamicStickerPaths();
                    long dynamicOffset = renderTimeStamp - filter.getStartTime();
                    if (dynamicOffset > 0 && dynamicOffset < filter.getDuration()) {
                        // Stickers are loaded on every active frame. The frame index advances by
                        // one each call and selects which sticker image is shown.
                        Integer[] ids = loadStickers(paletteArray, filter.getStickerPosX(), filter.getStickerPosY(),
                                filter.getStickerScaleX(), filter.getStickerScaleY(), filter.getStickerRotate());
                        filter.setStickerIds(ids);
                        int frameIndex = filter.getFrameIndex() + 1;
                        filter.setFrameIndex(frameIndex);
                        enableDynamicSticker(ids, frameIndex);
                        filter.setEnabled(true);
                    } else if (dynamicOffset > filter.getDuration()) {
                        if (filter.isEnabled() && filter.getStickerIds() != null) {
                            disableAllDynamicStickers(filter.getStickerIds());
                            filter.setFrameIndex(0);
                            filter.setEnabled(false);
                        }
                    }
                    break;
                // single sticker
                case 7:
                    String stickerFile = filter.getStickerPath();
                    long offset = renderTimeStamp - filter.getStartTime();
                    // The sticker is loaded on every active frame and its id is stored. Visibility
                    // is switched on only on the first active frame, while the filter is not yet
                    // enabled.
                    if (offset > 0 && offset < filter.getDuration()) {
                        int id = loadSticker(stickerFile, filter.getStickerPosX(), filter.getStickerPosY(),
                                filter.getStickerScaleX(), filter.getStickerScaleY(), filter.getStickerRotate());
                        filter.setStickerId(id);
                        if (!filter.isEnabled()) {
                            setStickerVisibility(id, true);
                            filter.setEnabled(true);
                        }
                    } else if (offset > filter.getDuration()) {
                        if (filter.isEnabled()) {
                            setStickerVisibility(filter.getStickerId(), false);
                            filter.setEnabled(false);
                            filter.setStickerId(-1);
                        }
                    }
                    break;
            }
        }


        // Resets the animation to 0 when no animation window covered this frame, so an ended
        // animation does not persist.
        if (!findAnimationFilter && currentAnimationFilterType != 0) {
            setAnimationType(0);
            currentAnimationFilterType = 0;
        }

        // Clears the transition when none is active. The decoder request is withdrawn only if the
        // decoder had already started; otherwise needStartTransitionDecoder stays as set.
        if (!findTransitionFilter) {
            if (currentTransitionMode != -1) {
                setTransitionModel(-1, 0, 0);
                currentTransitionMode = -1;
                if (transitionDecoderStarted) {
                    needStartTransitionDecoder = false;
                }
            }
        }
    }

    /**
     * Hides each sticker and then removes it from the processor, so later frames do not draw it.
     */
    private void disableAllDynamicStickers(Integer[] stickerArray) {
        for (int id : stickerArray) {
            setStickerVisibility(id, false);
            removeEffectId(id);
        }
    }


    /**
     * Clears to transparent black first, so the early return and an unusable processor result both
     * leave an empty frame.
     */
    private void drawNewFrame() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mSurfaceTexture == null || mProgramTexture2d == null || mProgramTextureOES == null || mVideoTextureId < 0) {
            return;
        }
        mSurfaceTexture.getTransformMatrix(mStMatrix);
        // Lazy initialization covers a processor that setVideoProcessor did not initialize; both
        // paths share the initialized flag.
        if (videoProcessor != null && !initialized) {
            videoProcessor.initialize();
            initialized = true;
        }
        // surface size is passed to the processor only once
        if (videoProcessor != null && !mSurfaceSizeSet) {
            videoProcessor.setSurfaceSize(mOutputWidth, mOutputHeight);
            mSurfaceSizeSet = true;
        }
        if (!needProcess) {
            mProgramTextureOES.drawFrame(mVideoTextureId, mStMatrix, mMvpMatrix);
        } else {
            if (videoProcessor != null) {
                // The two-input draw is used only with an active transition model and a valid
                // transition texture; otherwise the video alone is processed.
                if (mTransitionModel != -1 && mTransitionTextureId > 0) {
                    mFilterTextureId = videoProcessor.draw(mVideoTextureId,
                            mTransitionTextureId, mSurfaceTexture.getTimestamp());
                } else {
                    mFilterTextureId = videoProcessor.draw(mVideoTextureId, mSurfaceTexture.getTimestamp());
                }
                // Resets the viewport to the full output size before the processed texture is
                // drawn to the screen quad.
                GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
                if (mFilterTextureId > 0) {
                    mProgramTexture2d.drawFrame(mFilterTextureId, mStMatrix, mMvpMatrix);
                }
            }
        }
    }

    /**
     * This helper and the similar ones below cast videoProcessor to TransVideoProcessor. Any other
     * VideoProcessor type throws ClassCastException, and a null processor throws
     * NullPointerException.
     */
    private void enableBackgroundBlur(boolean enableBackgroundBlur) {
        ((TransVideoProcessor) videoProcessor).setEnableBlur(enableBackgroundBlur);
    }

    private void enableDynamicSticker(Integer[] ids, int frameIndex) {
        // each sticker frame stays visible for two video frames
        if (ids.length == 0) {
            return;
        }
        // Example: with 3 ids and frameIndex 5, 5/2 is 2 and 2%3 is 2, so only ids[2] is visible.
        // Index 6 gives 3%3=0, wrapping back to the first sticker.
        int index = frameIndex / 2 % ids.length;
        for (int i = 0; i < ids.length; i++) {
            if (i == index) {
                setStickerVisibility(ids[i], true);
            } else {
                setStickerVisibility(ids[i], false);
            }
        }
    }

    private int loadSticker(String stickerFile, float stickerPosX, float stickerPosY,
                            float stickerScaleX, float stickerScaleY, float stickerRotate) {
        return ((TransVideoProcessor) videoProcessor).loadSticker(stickerFile, stickerPosX, stickerPosY,
                stickerScaleX, stickerScaleY, stickerRotate);
    }

    /**
     * Negative ids are dropped, so the array can be shorter than the path list or empty.
     * enableDynamicSticker returns early on an empty array.
     */
    private Integer[] loadStickers(String[] stickerFile, float stickerPosX, float stickerPosY,
                                   float stickerScaleX, float stickerScaleY, float stickerRotate) {
        List<Integer> ids = new ArrayList<>();
        for (String file : stickerFile) {
            int id = ((TransVideoProcessor) videoProcessor).loadSticker(file, stickerPosX, stickerPosY,
                    stickerScaleX, stickerScaleY, stickerRotate);
            if (id >= 0) {
                ids.add(id);
            }
        }
        return ids.toArray(new Integer[0]);
    }

    private void removeEffectId(int stickerId) {
        ((TransVideoProcessor) videoProcessor).removeSticker(stickerId);
    }

    /**
     * Picks the background kind: a path ending in .gif or .GIF counts as a GIF; otherwise it must
     * be an existing directory. Any other path logs and returns -1, and 0 means playback was
     * started.
     */
    private int setAnimatedBackground(String filePath, float speed) {
        boolean isGif = false;
        if (filePath.endsWith(".gif") || filePath.endsWith(".GIF")) {
            isGif = true;
        }
        File file = new File(filePath);
        boolean existDirectory = false;
        if (file.exists() && file.isDirectory()) {
            existDirectory = true;
        }
        if (isGif || existDirectory) {
            // 1: gif, 2: image sequence folder
            if (isGif) {
                AnimatedBackground.setAnimBgType(1);
            } else {
                AnimatedBackground.setAnimBgType(2);
            }
            AnimatedBackground.getInstance().setSpeed(speed);
            if (TextUtils.isEmpty(filePath)) {
                AnimatedBackground.getInstance().stop();
            } else {
                // Each decoded background frame is delivered to onBackgroundBitmapAvailable.
                AnimatedBackground.getInstance().start(filePath, this::onBackgroundBitmapAvailable);
            }
        } else {
            Log.e(TAG, "设置的动图背景不是GIF也不是序列图文件夹-->" + filePath);
            return -1;
        }
        return 0;

    }

    private void setAnimationType(int animationType) {
        ((TransVideoProcessor) videoProcessor).setAnimation(animationType);
    }

    /**
     * Only one background applies, in this order: blur, then static image path, then animated
     * directory. For animated backgrounds the size is sent later, when the first bitmap arrives in
     * checkFilters.
     */
    private void setBackground() {
        if (isBackgroundEnableBlur()) {
            enableBackgroundBlur(isBackgroundEnableBlur());
            setBackgroundSize(backgroundWidth, backgroundHeight);
        } else if (!TextUtils.isEmpty(backgroundBitmap)) {
            setBackgroundImage(backgroundBitmap);
            setBackgroundSize(backgroundWidth, backgroundHeight);
        } else if (!TextUtils.isEmpty(mBackgroundAnimatedDir)) {
            setAnimatedBackground(mBackgroundAnimatedDir, mPlaySpeed);
        }
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        ((TransVideoProcessor) videoProcessor).setBackgroundBitmap(bitmap);
    }

    private void setBackgroundImage(String backgroundBitmap) {
        ((TransVideoProcessor) videoProcessor).setBackgroundBitmap(backgroundBitmap);
    }

    private void setBackgroundSize(int backgroundWidth, int backgroundHeight) {
        ((TransVideoProcessor) videoProcessor).setBackgroundSize(backgroundWidth, backgroundHeight);
    }

    private void setColorFilter(String colorFilterBitmap) {
        ((TransVideoProcessor) videoProcessor).setColorBitmap(colorFilterBitmap);
    }

    private void setMinorParams(float offsetX, float offsetY, float rotate, float scale) {
        ((TransVideoProcessor) videoProcessor).setMinorParams(offsetX, offsetY, rotate, scale);
    }

    private void setRotation(float rotation) {
        ((TransVideoProcessor) videoProcessor).setRotation(rotation);
    }

    private void setSticker(String path, int width, int height,
                            float positionX, float positionY,
                            float scaleX, float scaleY, float rotate) {
        ((TransVideoProcessor) videoProcessor).setSticker(path, width, height, positionX, positionY, scaleX, scaleY, rotate);
    }

    private void setStickerVisibility(int stickerId, boolean visible) {
        ((TransVideoProcessor) videoProcessor).setStickerVisibility(stickerId, visible);
    }

    /**
     * The model is recorded locally as well, because drawNewFrame reads mTransitionModel to choose
     * between the single-input and two-input draw.
     */
    private void setTransitionModel(int model, int width, int height) {
        mTransitionModel = model;
        ((TransVideoProcessor) videoProcessor).setTransition(model, width, height);
    }

    /**
     * Without any background, the scale ratio uses the video width and height as given. With a
     * background and a rotation of 90 or 270, the landscape variant is used with width and height
     * swapped. The result is sent with the stored position and rotation; this is the float
     * overload, not the public setRotation(int).
     */
    private void setVideoParameters() {
        float[] scales = null;
        if (!hasBackground && !isBackgroundEnableBlur() && TextUtils.isEmpty(mBackgroundAnimatedDir)) {
            scales = MatrixState.calcVideoScaleRatio(mOutputWidth, mOutputHeight, mVideoWidth, mVideoHeight, videoScale);
        } else {
            if (videoRotation == 90 || videoRotation == 270) {
                //横屏
                scales = MatrixState.calcVideoScaleLandscapeRatio(mOutputWidth, mOutputHeight, mVideoHeight, mVideoWidth, videoScale);
            } else {
                scales = MatrixState.calcVideoScaleRatio(mOutputWidth, mOutputHeight, mVideoWidth, mVideoHeight, videoScale);
            }
        }
        setVideoScale(scales[0], scales[1]);
        setVideoPosition(videoPositionX, videoPositionY);
        setRotation(videoRotation);

    }

    private void setVideoPosition(float x, float y) {
        ((TransVideoProcessor) videoProcessor).setPosition(x, y);
    }

    private void setVideoScale(float scaleX, float scaleY) {
        ((TransVideoProcessor) videoProcessor).setVideoScaleRatio(scaleX, scaleY);
    }

    private void setVideoSize(int videoWidth, int videoHeight) {
        ((TransVideoProcessor) videoProcessor).setVideoSize(videoWidth, videoHeight);
    }

    private void updateAnimation(double time) {
        ((TransVideoProcessor) videoProcessor).updateAnimation(time);
    }

    private void updateTransitionProgress(float progress) {
        ((TransVideoProcessor) videoProcessor).updateTransitionProgress(progress);
    }

    /**
     * Per-frame entry point, called in this order: the wait refreshes the OES texture and
     * renderTimeStamp, which checkFilters and drawNewFrame both depend on. It blocks for up to 10
     * seconds per frame.
     */
    public void drawFrame() throws InterruptedException {
        awaitNewFrame();
        checkFilters();
        drawNewFrame();
    }

    /**
     * False draws the decoded frame directly. True sends it through videoProcessor, and nothing is
     * drawn if no processor is set.
     */
    public void enableFilter(boolean b) {
        needProcess = b;
    }


    public String getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public float getBackgroundRate() {
        return backgroundRate;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    /**
     * The Surface a decoder should render into; drawFrame then consumes each image it produces.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * The transition file and offset come from the last transition filter that checkFilters
     * visited.
     */
    public String getTransitionFile() {
        return mTransitionFile;
    }

    public long getTransitionOffset() {
        return mTransitionOffset;
    }

    public float getVideoPositionX() {
        return videoPositionX;
    }

    public float getVideoPositionY() {
        return videoPositionY;
    }

    public float getVideoRotation() {
        return videoRotation;
    }

    public float getVideoScale() {
        return videoScale;
    }


    public boolean isBackgroundEnableBlur() {
        return backgroundEnableBlur;
    }

    /**
     * Polled by the caller to decide when to start the transition decoder; set when a transition
     * window opens.
     */
    public boolean needStartTransitionDecoder() {
        return needStartTransitionDecoder;
    }

    /**
     * Ignored and logged before the processor is initialized. Otherwise it stores a mutable copy,
     * recycling the previous copy first. The bitmap passed in is never kept, and checkFilters
     * reads the copy under the same monitor.
     */
    public void onBackgroundBitmapAvailable(Bitmap bitmap, String filePath) {
        if (initialized) {
            hasBackground = true;
            synchronized (this) {
                if (mBackgroundBitmap != null) {
                    mBackgroundBitmap.recycle();
                }
                mBackgroundBitmap = bitmap.copy(bitmap.getConfig(), true);
                mGotNewBitmap = true;
            }
        } else {
            Log.e(TAG, "SDK未初始化的调用-->setBackgroundBitmap");
        }
    }

    /**
     * Frees the texture, Surface, programs and SurfaceTexture, so it must run on the GL thread.
     * The processor is uninitialized only if it was initialized here.
     */
    public void release() {
        if (mVideoTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mVideoTextureId}, 0);
            mVideoTextureId = 0;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mProgramTexture2d != null) {
            mProgramTexture2d.release();
            mProgramTexture2d = null;
        }
        if (mProgramTextureOES != null) {
            mProgramTextureOES.release();
            mProgramTextureOES = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (videoProcessor != null && initialized) {
            videoProcessor.unInitialize();
        }
    }

    public void setBackgroundAnimatedDir(String backgroundAnimatedDir) {
        mBackgroundAnimatedDir = backgroundAnimatedDir;
    }

    /**
     * hasBackground follows only whether the path is null; setBackground, by contrast, skips an
     * empty path.
     */
    public void setBackgroundBitmap(String backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        if (backgroundBitmap != null) {
            hasBackground = true;
        } else {
            hasBackground = false;
        }
    }

    public void setBackgroundEnableBlur(boolean backgroundEnableBlur) {
        this.backgroundEnableBlur = backgroundEnableBlur;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public void setBackgroundRate(float backgroundRate) {
        this.backgroundRate = backgroundRate;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    /**
     * Stored as mClipOffsetTime and added to renderTimeStamp when animations are advanced.
     */
    public void setClipStartTime(long clipStartTime) {
        mClipOffsetTime = clipStartTime;
    }

    public void setColorPath(String colorPath) {
        this.mColorFilter = colorPath;
    }

    public void setPlaySpeed(float playSpeed) {
        mPlaySpeed = playSpeed;
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public void setTransitionDecoderStarted(boolean b) {
        transitionDecoderStarted = b;
    }

    public void setTransitionOffset(long transitionOffset) {
        this.mTransitionOffset = transitionOffset;
    }

    /**
     * Must be above 0 for drawNewFrame to use it in a transition draw.
     */
    public void setTransitionTextureId(int textureId) {
        mTransitionTextureId = textureId;
    }

    /**
     * Must be set before the first drawFrame, because checkFilters iterates this list every frame.
     */
    public void setVideoFilters(List<VideoFilter> videoFilters) {
        this.videoFilters = videoFilters;
    }

    public void setVideoPositionX(float videoPositionX) {
        this.videoPositionX = videoPositionX;
    }

    public void setVideoPositionY(float videoPositionY) {
        this.videoPositionY = videoPositionY;
    }

    /**
     * Initializes the processor once, then sends the video size, background, scale, position and
     * rotation, and recomputes the MVP. Template setters called after this only take effect
     * through a later recompute, such as the first animated-background bitmap.
     */
    public void setVideoProcessor(VideoProcessor videoProcessor) {
        this.videoProcessor = videoProcessor;
        if (this.videoProcessor != null && !initialized) {
            this.videoProcessor.initialize();
            initialized = true;
        }
        setVideoSize(mVideoWidth, mVideoHeight);
        setBackground();
        setVideoParameters();
        calcMvpMatrix();
    }

    public void setVideoRotation(float videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    /**
     * Overwrites the video dimensions, not the output size. They reach the processor only through
     * a later setVideoParameters or calcMvpMatrix.
     */
    public void setViewSize(int outWidth, int outHeight) {
        mVideoWidth = outWidth;
        mVideoHeight = outHeight;
    }


    /**
     * Stores mRotation only. It is distinct from the private float overload, which forwards the
     * video rotation to the processor.
     */
    public void setRotation(int rotate) {
        mRotation = rotate;
    }
}

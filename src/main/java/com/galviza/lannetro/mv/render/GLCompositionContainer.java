/*
 * Loads an animation template from a folder and renders each frame in three chained passes:
 * background, animated layers, then foreground. The constructor parses sourceInfo.json and
 * data.json and derives the frame count, frame rate and layer size. onInitParameters(List, int,
 * int) must then run to build the render components and route each texture entry to them by name,
 * because processTexture uses those components. Each processTexture call passes the background
 * output into the layer pass and that result into the foreground pass, all at layer size with one
 * shared identity MVP matrix. When the frame index equals the preview frame from sourceInfo, the
 * result is read back and handed to the FrameCallback as a Bitmap.
 */
package com.galviza.lannetro.mv.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.utils.Utils;
import com.galviza.lannetro.mv.model.LayerExtras;
import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.component.GLBackgroundComponent;
import com.galviza.lannetro.mv.component.GLForegroundComponent;
import com.galviza.lannetro.mv.component.GLLayerComponent;
import com.galviza.lannetro.mv.component.GLMultiColorComponent;
import com.galviza.lannetro.mv.component.GLTextureComponent;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.model.OutputExtension;
import com.galviza.lannetro.mv.model.SourceInfo;
import com.galviza.lannetro.mv.model.TextureInfo;
import com.galviza.lannetro.mv.utils.Convert;
import com.galviza.lannetro.tool.opengl.GlUtil;
import com.galviza.lannetro.tool.opengl.ProgramTexture2d;
import com.galviza.lannetro.tool.utils.BitmapUtil;
import com.galviza.lannetro.tool.utils.Rotation;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.List;

public class GLCompositionContainer {
    private static final String TAG = "GLCompositionContainer";
    private final Context mContext;
    private final String mFolder;
    /**
     * Set to identity once in the constructor and passed to every pass in processTexture.
     */
    private final float[] mMvpMatrix = new float[16];
    private int mFrameRate;
    /**
     * Image list handed to the layer component's builder; onInitParameters replaces it before the
     * components are built.
     */
    private List<String> mBitmaps;
    private GLBackgroundComponent mBackgroundComponent;
    private GLForegroundComponent mForegroundComponent;
    private GLMultiColorComponent mMultiColorComponent;
    private GLTextureComponent mGLTextureComponent;
    private SourceInfo mSourceInfo;
    private GLLayerComponent mGLLayerComponent;
    private int mLayerHeight;
    private int mLayerWidth;
    private int mTotalVideoFrames;
    /**
     * Output size from onInitParameters; used only to configure the background, foreground and
     * multi-color textures, while drawing uses the layer size.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private LottieComposition mLottieComposition;
    /**
     * Frame index whose output is read back for the callback; stays 0 when sourceInfo has no
     * output extension.
     */
    private int mTitleFrame;
    private FrameCallback mFrameCallback;

    public GLCompositionContainer(Context context, String folder, List<String> list) throws FileNotFoundException {
        mContext = context;
        mFolder = folder;
        mBitmaps = list;
        // Parsing happens here, so frame count, frame rate and layer size are available before any
        // render component exists.
        onInitLottieComposition(folder);
        Matrix.setIdentityM(mMvpMatrix, 0);
    }

    private void onInitLottieComposition(String folder) throws FileNotFoundException {
        LogHelper.i(TAG, "folder = " + folder);
        // Paths are plain concatenation, so folder must end with a separator, e.g. "/a/b/" gives
        // "/a/b/sourceInfo.json".
        mSourceInfo = Convert.fromJson(new FileReader(folder + "sourceInfo.json"), SourceInfo.class);
        // The folder string doubles as Lottie's cache key for this composition.
        mLottieComposition = LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(folder + "data.json"), folder).getValue();
        // Reads data.json a second time for the per-layer extra data that GLLayerContainer later
        // looks up through LayerExtras.
        LayerExtras.read(mLottieComposition, folder + "data.json");
        // Fractional durations are rounded, e.g. 149.6 frames become 150.
        mTotalVideoFrames = Math.round(mLottieComposition.getDurationFrames());
        LogHelper.i(TAG, "total video frame:" + mTotalVideoFrames);
        // The extent is divided by Utils.dpScale() and truncated, e.g. 1080 / 1.5 = 720.
        mLayerWidth = (int) ((mLottieComposition.getBounds().right - mLottieComposition.getBounds().left) / Utils.dpScale());
        mLayerHeight = (int) ((mLottieComposition.getBounds().bottom - mLottieComposition.getBounds().top) / Utils.dpScale());
        // Rounded as well, e.g. 29.97 becomes 30.
        mFrameRate = Math.round(mLottieComposition.getFrameRate());
        LogHelper.i(TAG, "layer width = " + mLayerWidth + ", layer height = " + mLayerHeight);
        // A missing sourceInfo or extension leaves mTitleFrame at 0, so frame 0 is read back
        // whenever a callback is set.
        if (null != mSourceInfo) {
            OutputExtension extension = mSourceInfo.outputExtension;
            if (null != extension) {
                mTitleFrame = extension.previewFrame;
                LogHelper.i(TAG, "title frame:" + mTitleFrame);
            }
        }
    }

    /**
     * Creates the texture and multi-color components before the layer component, because the
     * builder takes references to both and shares them with it.
     */
    private void onInitRenderComponent() {
        mBackgroundComponent = new GLBackgroundComponent();
        mForegroundComponent = new GLForegroundComponent();
        mMultiColorComponent = new GLMultiColorComponent();
        mGLTextureComponent = new GLTextureComponent(mFolder, mSourceInfo);
        mGLLayerComponent = new GLLayerComponent.Builder(mContext)
                .setLottieComposition(mLottieComposition)
                .setVideoFrame(mTotalVideoFrames)
                .setGLTextureComponent(mGLTextureComponent)
                .setGLMultiColorComponent(mMultiColorComponent)
                .setImageResource(mBitmaps)
                .build();
    }

    /**
     * Runs only for the preview frame, and only when a callback and a buffer exist. It draws the
     * buffer's texture offscreen through a matrix rotated 180 degrees and then passed through
     * GlUtil.flip. It reads that target's pixels, releases the program and wraps the bytes in a
     * Bitmap. The callback runs synchronously inside processTexture.
     */
    private void savePictureWithTextureId(FrameBuffer buffer, int index, int width, int height) {
        if (mFrameCallback != null && index == mTitleFrame && null != buffer) {
            LogHelper.d(TAG, "read pixel for output extension");
            ProgramTexture2d output = new ProgramTexture2d();
            final float[] mTextureMatrix = new float[16];
            Matrix.setIdentityM(mTextureMatrix, 0);
            GlUtil.rotate(mTextureMatrix, Rotation.ROTATION_180.asInt());
            GlUtil.flip(mTextureMatrix, true, false);
            int outTexture = output.drawFrameOffScreen(buffer.getTextureId(), width, height, mTextureMatrix);
            ByteBuffer byteBuffer = GlUtil.readPixelsBuffer(outTexture, width, height);
            output.release();
            Bitmap bitmap = BitmapUtil.getBitmapFromBuffer(byteBuffer, width, height);
            mFrameCallback.onFrameCallback(bitmap);
            LogHelper.d(TAG, "read pixel is ok");
        }
    }

    /**
     * Sends each texture entry to its component by name, using the video size; names that match no
     * branch are ignored.
     */
    private void onInitParameters() {
        List<TextureInfo> list = mSourceInfo.textureInfos;
        // With no entries, no component gets parameters, yet the public onInitParameters still
        // returns true.
        if (list == null || list.isEmpty()) {
            LogHelper.e(TAG, "TextureInfoList is null or empty");
            return;
        }
        TextureInfo textureInfo;
        String name;
        int iLength = list.size();
        for (int i = 0; i < iLength; i++) {
            textureInfo = list.get(i);
            name = textureInfo.name;
            if ("bg".equals(name)) {
                mBackgroundComponent.setParameters(textureInfo, mVideoWidth, mVideoHeight);
            } else if ("overlay".equals(name)) {
                mForegroundComponent.setParameters(textureInfo, mVideoWidth, mVideoHeight);
            } else if ("overlay_alpha".equals(name)) {
                mForegroundComponent.setAlphaParameters(textureInfo, mVideoWidth, mVideoHeight);
            } else if (name.matches("gs_[0-9]")) {
                mMultiColorComponent.setParameters(textureInfo, mVideoWidth, mVideoHeight);
            } else if (name.matches("gs_m[0-9]")) {
                mMultiColorComponent.setMultiParameters(textureInfo, mVideoWidth, mVideoHeight);
            }
        }
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getLayerHeight() {
        return mLayerHeight;
    }

    public int getLayerWidth() {
        return mLayerWidth;
    }

    public int getTotalFrame() {
        return mTotalVideoFrames;
    }

    public boolean onInitParameters(List<String> bitmaps, int width, int height) {
        // Stored before onInitRenderComponent, whose builder passes mBitmaps to the layer
        // component.
        mBitmaps = bitmaps;
        mVideoWidth = width;
        mVideoHeight = height;
        onInitRenderComponent();
        onInitParameters();
        // Sizing the layer component comes last, after the multi-color component it shares has
        // received its parameters.
        mGLLayerComponent.onInitParameters(mLayerWidth, mLayerHeight);
        return true;
    }

    /**
     * Each pass takes the previous pass's output, so background must run first and foreground
     * last; buffer is also passed to every pass.
     */
    public FrameBuffer processTexture(FramebufferCache cache, FrameBuffer buffer, int index) {
        FrameBuffer backgroundFrameBuffer = mBackgroundComponent.processTexture(cache, buffer, mLayerWidth, mLayerHeight, mMvpMatrix);
        FrameBuffer animatedImageFrameBuffer = mGLLayerComponent.processTexture(cache, index, buffer, backgroundFrameBuffer, mLayerWidth, mLayerHeight, mMvpMatrix);
        FrameBuffer outFrameBuffer = mForegroundComponent.processTexture(cache, buffer, animatedImageFrameBuffer, mLayerWidth, mLayerHeight, mMvpMatrix);
        // Readback uses the layer size, the same size every pass drew at.
        savePictureWithTextureId(outFrameBuffer, index, mLayerWidth, mLayerHeight);
        return outFrameBuffer;
    }

    /**
     * Frees each component once and nulls it, so a second call does nothing; drawing again needs a
     * new onInitParameters call.
     */
    public void release() {
        if (this.mBackgroundComponent != null) {
            this.mBackgroundComponent.release();
            this.mBackgroundComponent = null;
        }
        if (mForegroundComponent != null) {
            mForegroundComponent.release();
            mForegroundComponent = null;
        }
        if (mMultiColorComponent != null) {
            mMultiColorComponent.release();
            mMultiColorComponent = null;
        }
        if (mGLTextureComponent != null) {
            mGLTextureComponent.release();
            mGLTextureComponent = null;
        }
        if (null != mGLLayerComponent) {
            mGLLayerComponent.release();
            mGLLayerComponent = null;
        }
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        // Checked on every processTexture call; null turns the readback off.
        mFrameCallback = frameCallback;
    }
}

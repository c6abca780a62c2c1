/*
 * Renders video frames through an EffectManager, applying a background image, URI or blur, a color
 * filter bitmap, position, rotation, scale, effects and transitions. Setters with an immediately
 * flag run their Sync variant on the caller thread, or queue it on the GL thread through
 * GLSurfaceView.queueEvent and then request a render. Most setters first check that initialization
 * succeeded and that a manager and view exist. Many keep the last applied value in fields so that
 * repeated values are skipped. The draw overloads pass the input through until initialize succeeds
 * and setSurfaceSize has given a positive size.
 */
package com.galviza.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.galviza.bean.ClipVideoModel;
import com.galviza.utils.Logger;
import com.galviza.lannetro.process.core.EffectManager;

import java.io.FileInputStream;
import java.util.Locale;

@Keep
public class EffectSDKVideoProcessor implements VideoProcessor {
    private int mCurrentAnimationType = 0;
    /**
     * Last applied color filter path. It is compared on the caller thread but written only inside
     * the queued GL task.
     */
    private String mCurrentColor;
    /**
     * Last applied background path or URI. It is cleared whenever blur, an animated background or
     * an empty path replaces the background, so the same path can be applied again later.
     */
    private String mCurrentBackgroundBitmap;
    private boolean mCurrentEnableBlur;
    private float mCurrentScale;
    private float mCurrentScaleY;
    private int mWidth;
    private int mHeight;
    private int mBgWidth;
    private int mBgHeight;
    private float mCurrentRotation;
    private float mCurrentPosX;
    private float mCurrentPosY;
    private GLSurfaceView mGLSurfaceView;
    private EffectManager mEffectManager;
    private int mCurrentTransitionModel = -1;//无转场效果
    /**
     * Set only by initialize, and only true when onInitEffect returns 0. The guarded setters do
     * nothing while it is false, and draw passes textures through.
     */
    private boolean isEffectSDKInit = false;

    public boolean isEffectSDKInit() {
        return isEffectSDKInit;
    }

    /**
     * No GLSurfaceView is set here. Until setGLView is called, queued tasks are dropped and every
     * setter that requires a view returns early.
     */
    public EffectSDKVideoProcessor(Context context) {
        isEffectSDKInit = false;
        mEffectManager = new EffectManager();
        initialize();
    }

    public EffectSDKVideoProcessor(GLSurfaceView surfaceView, Context context) {
        mGLSurfaceView = surfaceView;
        mEffectManager = new EffectManager();
        initialize();
    }

    /**
     * With immediately true the change is queued on the GL thread and a render is requested. With
     * false it runs on the caller thread and no render is requested.
     */
    public void setEnableBlur(boolean enable, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setEnableBlurSync(enable, immediately);
            });
        } else {
            setEnableBlurSync(enable, immediately);
        }
    }

    public void setEnableBlurSync(boolean enable, boolean immediately) {
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        Logger.d("setEnableBlur---->" + enable);
        // Switching to blur clears the cached background path, so a later setBackgroundBitmap with
        // the previous path is applied again instead of being skipped.
        mCurrentBackgroundBitmap = null;
        mCurrentEnableBlur = enable;
        mEffectManager.enableBlur(enable);
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 设置着色背景
     *
     * @param bitmapPath
     */
    public void setColorBitmap(String bitmapPath) {
        // An empty path clears the filter directly on the caller thread, without queueing. It also
        // resets mCurrentColor, so the next non-empty path is never skipped.
        if (TextUtils.isEmpty(bitmapPath)) {
            if (isEffectSDKInit && mEffectManager != null && mGLSurfaceView != null) {
                mEffectManager.setFilterForBitmap(null);
                mGLSurfaceView.requestRender();
            }
            mCurrentColor = bitmapPath;
            return;
        }
        // This dedupe runs before the task is queued, while mCurrentColor changes only inside the
        // task. Two quick calls with the same new path therefore both load the bitmap.
        if (bitmapPath.equals(mCurrentColor)) {
            return;
        }
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            Bitmap bitmap = loadBitmap(bitmapPath);
            if (bitmap != null) {
                mCurrentColor = bitmapPath;
                //每次通道一个bitmap就释放一个
                mEffectManager.setFilterForBitmap(bitmap);
                mGLSurfaceView.requestRender();
                bitmap.recycle();
            }
        });
    }

    /**
     * Returns -1 if not ready at call time, otherwise 0 as soon as the task is queued. The result
     * does not say whether the task ran or the background decoded. The model fields are read when
     * the task runs.
     */
    public int setClipVideoModel(ClipVideoModel model) {
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            Logger.w("SDK未初始化的调用-->initClipVideoModel");
            return -1;
        }
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            mBgWidth = model.bgWidth;
            mBgHeight = model.bgHeight;
            // The background size is applied before either branch, so blur and bitmap backgrounds
            // both use the model's size.
            mEffectManager.setBackgroundSize(mBgWidth, mBgHeight);
            if (model.enableBgBlur) {
                mCurrentBackgroundBitmap = null;
                mCurrentEnableBlur = true;
                mEffectManager.enableBlur(true);
                // Position and rotation are sent to the manager, but mCurrentPosX, mCurrentPosY
                // and mCurrentRotation are not updated. Later setPosition or setRotation calls
                // compare against the values from before this call.
                mEffectManager.setVideoCenterPosition(model.translateX, model.translateY);
                mEffectManager.setVideoRotation(model.videoRotation);
                mGLSurfaceView.requestRender();
            } else {
                // The path is recorded only when decoding succeeds, so a later setBackgroundBitmap
                // with the same path is still applied after a failure.
                Bitmap bitmap = loadBitmap(model.bgBmp);
                mCurrentBackgroundBitmap = bitmap != null ? model.bgBmp : null;
                mEffectManager.setBackgroundBitmap(bitmap);
                mEffectManager.setVideoCenterPosition(model.translateX, model.translateY);
                mEffectManager.setVideoRotation(model.videoRotation);
                mGLSurfaceView.requestRender();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
        return 0;
    }

    /**
     * Sets position, rotation and scale on the minor video without requesting a render and without
     * updating any cached field. Returns -1 only when not ready at call time.
     */
    public int prepareTransition(ClipVideoModel model) {
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            Logger.w("SDK未初始化的调用-->prepareTransition");
            return -1;
        }
        Logger.i(String.format(Locale.getDefault(),
                "prepareTransition-->centerXY:[%f,%f] rotation:%f scaleRatio:[%f,%f]", model.translateX, model.translateY, model.videoRotation, model.horScaleRatio, model.verScaleRatio));
        // Assumes the model has already been checked on the caller thread, as the log line just
        // above reads its fields.
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            mEffectManager.setMinorVideoCenterPosition(model.translateX, model.translateY);
            mEffectManager.setMinorVideoRotation(model.videoRotation);
            mEffectManager.setMinorVideoScaleRatio(model.horScaleRatio, model.verScaleRatio);
        });
        return 0;
    }

    /**
     * 设置BackgroundBitmapNew
     *
     * @param bitmapURIString
     * @param hasPermission
     * @param immediately
     */
    public synchronized void setBackgroundBitmap(String bitmapURIString, boolean hasPermission, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setBackgroundBitmapSync(bitmapURIString, hasPermission, immediately);
            });
        } else {
            setBackgroundBitmapSync(bitmapURIString, hasPermission, immediately);
        }
    }

    public synchronized void setBackgroundBitmapSync(String bitmapURIString, boolean hasPermission, boolean immediately) {
        // An empty URI always requests a render, whatever immediately says.
        // mCurrentBackgroundBitmap is cleared, so re-sending the previous path afterwards is
        // applied again.
        if (TextUtils.isEmpty(bitmapURIString)) {
            if (isEffectSDKInit && mEffectManager != null && mGLSurfaceView != null) {
                mEffectManager.setBackgroundBitmap(null);
                mGLSurfaceView.requestRender();
            }
            mCurrentBackgroundBitmap = null;
            return;
        }
        if (bitmapURIString.equals(mCurrentBackgroundBitmap)) {
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        // The path is cached before loading and cleared again if the decode fails, so the same
        // path can be retried.
        mCurrentBackgroundBitmap = bitmapURIString;
        // With permission, the file is decoded here. Without it, the string goes to setBackground
        // and stays cached as applied without any check.
        if (hasPermission) {
            Bitmap bitmap = loadBitmap(bitmapURIString);
            Logger.d("setBackgroundBitmap-->" + bitmapURIString);
            if (bitmap != null) {
                mEffectManager.setBackgroundBitmap(bitmap);
                bitmap.recycle();
            } else {
                mCurrentBackgroundBitmap = null;
            }
        } else {
            Logger.d("setBackground-->" + bitmapURIString);
            mEffectManager.setBackground(bitmapURIString);
        }
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 设置背景尺寸
     *
     * @param width
     * @param height
     * @param immediately
     */
    public void setBackgroundSize(int width, int height, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setBackgroundSizeSync(width, height, immediately);
            });
        } else {
            setBackgroundSizeSync(width, height, immediately);
        }
    }

    public void setBackgroundSizeSync(int width, int height, boolean immediately) {
        // Sizes are checked before readiness. For example, 1080x0 is logged and ignored, and the
        // previous size stays in effect.
        if (width < 1 || height < 1) {
            Logger.w("本次设置的BackgroundSize不合法-->width:" + width + " height:" + height);
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        mBgWidth = width;
        mBgHeight = height;
        // Logs the aspect ratio, for example 1080/1920 gives 0.5625.
        Logger.i(String.format(Locale.getDefault(), "setBackgroundSize-->[%dx%d]-->%f", width, height, (float) width / height));
        mEffectManager.setBackgroundSize(width, height);
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 获取bitmap
     *
     * @param filePath
     * @return
     */
    private Bitmap loadBitmap(String filePath) {
        // Returns null when the file cannot be opened or decoded. Errors are logged, never thrown,
        // and try-with-resources closes the stream. Callers treat null as "keep the path
        // uncached".
        Bitmap filterBitmap = null;
        try (FileInputStream input = new FileInputStream(filePath)) {
            filterBitmap = BitmapFactory.decodeStream(input, null, null);
        } catch (Exception e) {
            Logger.e("setFilterBitmap file exception: " + e);
        }
        return filterBitmap;
    }

    /**
     * 设置背景animatedBackgroundBitmap
     *
     * @param backgroundBitmap 背景bitmap
     */
    public synchronized void setAnimatedBackgroundBitmap(Bitmap backgroundBitmap) {
        // A null path selects the bitmap branch of the overload below.
        setAnimatedBackgroundBitmap(backgroundBitmap, null);
    }

    /**
     * 设置背景animatedBackgroundBitmap
     *
     * @param backgroundBitmap 背景bitmap
     * @param backgroundBmp 背景路径
     */
    public synchronized void setAnimatedBackgroundBitmap(Bitmap backgroundBitmap, String backgroundBmp) {
        // Queued even when not ready; the readiness check runs inside the task. It clears both
        // caches, so a later setBackgroundBitmap with the old path is applied again.
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            mCurrentBackgroundBitmap = null;
            mCurrentEnableBlur = false;
            // An empty path hands the given bitmap to the manager. Otherwise the path goes to
            // setBackground and the bitmap argument is ignored.
            if (TextUtils.isEmpty(backgroundBmp)) {
                mEffectManager.setBackgroundBitmap(backgroundBitmap);
            }else {
                mEffectManager.setBackground(backgroundBmp);
            }
            mGLSurfaceView.requestRender();
        });
    }

    /**
     * Needed after the Context constructor. Without a view, queued tasks are dropped and guarded
     * setters do nothing.
     */
    public void setGLView(GLSurfaceView glView) {
        mGLSurfaceView = glView;
    }

    /**
     * 设置位置
     *
     * @param translateX
     * @param translateY
     * @param immediately
     */
    public void setPosition(float translateX, float translateY, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setPositionSync(translateX, translateY, immediately);
            });
        } else {
            setPositionSync(translateX, translateY, immediately);
        }
    }

    /**
     * 设置位置
     *
     * @param translateX
     * @param translateY
     * @param immediately
     */
    public void setPositionSync(float translateX, float translateY, boolean immediately) {
        // Exact float comparison runs before the readiness check. The fields start at 0, so a
        // first setPosition(0, 0) is skipped and nothing is sent to the manager.
        if (mCurrentPosX == translateX && mCurrentPosY == translateY) {
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        mCurrentPosX = translateX;
        mCurrentPosY = translateY;
        mEffectManager.setVideoCenterPosition(translateX, translateY);
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 设置旋转角度
     *
     * @param degrees
     * @param immediately
     */
    public void setRotation(float degrees, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setRotationSync(degrees, immediately);
            });
        } else {
            setRotationSync(degrees, immediately);
        }
    }

    /**
     * 设置旋转角度
     *
     * @param degrees
     * @param immediately
     */
    public void setRotationSync(float degrees, boolean immediately) {
        // mCurrentRotation also starts at 0, so a first request for 0 degrees is skipped.
        if (mCurrentRotation == degrees) {
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        mCurrentRotation = degrees;
        mEffectManager.setVideoRotation(degrees);
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 设置缩放系数
     *
     * @param ratio
     */
    public void setScale(float ratio) {
        // Runs on the caller thread without queueing and always requests a render. Both caches
        // start at 0, so a first setScale(0) is skipped.
        if (mCurrentScale == ratio && mCurrentScaleY == ratio) {
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        mCurrentScale = ratio;
        mCurrentScaleY = ratio;
        mEffectManager.setVideoScaleRatio(ratio, ratio);
        mGLSurfaceView.requestRender();
    }

    public void setScale(float ratioX, float ratioY, boolean immediately) {
        if (immediately) {
            runOnGLThread(() -> {
                setScaleSync(ratioX, ratioY, immediately);
            });
        } else {
            setScaleSync(ratioX, ratioY, immediately);
        }
    }

    public void setScaleSync(float ratioX, float ratioY, boolean immediately) {
        // Both ratios are compared. The cache is shared with setScale(float) and
        // setVideoScaleRatio.
        if (mCurrentScale == ratioX && mCurrentScaleY == ratioY) {
            return;
        }
        if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
            return;
        }
        Logger.d("setScale-->缩放系数:" + ratioX + "  " + ratioY);
        mCurrentScale = ratioX;
        mCurrentScaleY = ratioY;
        mEffectManager.setVideoScaleRatio(ratioX, ratioY);
        if (immediately) {
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * 设置预览宽高
     *
     * @param width
     * @param height
     */
    @Override
    public void setSurfaceSize(int width, int height) {
        // No validation is done here. The draw methods skip processing unless both values are
        // positive, and the two-texture draw uses them as source and destination size.
        mWidth = width;
        mHeight = height;
    }

    /**
     * 设置动效
     * @param animationType
     */
    public void setAnimation(int animationType) {
        // The check runs inside the GL task against the last applied value. A first request for
        // type 0 is skipped because the field starts at 0.
        runOnGLThread(() -> {
            if (mCurrentAnimationType == animationType) {
                return;
            }
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            mCurrentAnimationType = animationType;
            mEffectManager.onSelectedEffect(animationType);
            mGLSurfaceView.requestRender();
        });
    }

    /**
     * 设置转场
     * @param transitionModel
     * @param requestRender
     */
    public void setTransition(int transitionModel, boolean requestRender) {
        // The dedupe runs on the caller thread, but the field is written inside the task. A first
        // call with 3 followed by another 3 before the task runs queues both. The field starts at
        // -1, so every non-negative model is applied the first time.
        if (mCurrentTransitionModel == transitionModel) {
            return;
        }
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null) {
                return;
            }
            mCurrentTransitionModel = transitionModel;
            mEffectManager.onSelectTransition(transitionModel);
            if (requestRender) {
                mGLSurfaceView.requestRender();
            }
        });
    }

    /**设置视频缩放系数
     * @param scaleX 横向缩放系数
     * @param scaleY 纵向缩放系数
     */
    public void setVideoScaleRatio(float scaleX,float scaleY,boolean requestRender) {
        // Logging happens before the readiness check, so it appears even when the call is ignored.
        Logger.d("setVideoScaleRatio-->mCurrentBackgroundBitmap=="+mCurrentBackgroundBitmap
                + "   mCurrentEnableBlur=="+mCurrentEnableBlur);
        Logger.i("setVideoScaleRatio-->缩放系数:" + scaleX + "  " + scaleY);
        // No dedupe; the scale cache is updated so later setScale calls compare against it.
        if(!isEffectSDKInit || mEffectManager == null || mGLSurfaceView == null){
            Logger.w("SDK未初始化的调用-->setVideoScaleRatio");
            return;
        }
        mCurrentScale = scaleX;
        mCurrentScaleY = scaleY;
        mEffectManager.setVideoScaleRatio(scaleX, scaleY);
        if(requestRender){
            //重新渲染界面,参考：GLSurfaceView
            mGLSurfaceView.requestRender();
        }
    }

    /**设置转场progress值
     * @param progress 转场进度
     */
    public void updateTransitionProgress(float progress) {
        // Needs no view. It runs on the caller thread, is not queued and requests no render.
        if (!isEffectSDKInit || mEffectManager == null) {
            return;
        }
        mEffectManager.updateTransitionProgress(progress);
    }

    /**
     * 设置特效参数
     * @param firstParam
     * @param secondParam
     */
    public void updateAnimationPower(double firstParam, double secondParam) {
        if (!isEffectSDKInit || mEffectManager == null) {
            return;
        }
        // Same rules as updateTransitionProgress: no view is required and the call is not queued.
        mEffectManager.updateEffectParams(firstParam,secondParam);
    }

    @Override
    public int draw(int textureID, long timestamp) {
        if (!isEffectSDKInit) {
            return textureID;
        }
        // Texture name 0 is never a generated GL texture, so it is passed through. The manager may
        // return a different texture, which replaces the input.
        if (mWidth > 0 && mHeight > 0 && textureID > 0) {
            textureID = mEffectManager.onDrawFrame(textureID, mWidth, mHeight);
        }
        return textureID;
    }

    @Override
    public int draw(int srcTexture, int dstTexture, long pts) {
        if (!isEffectSDKInit) {
            return dstTexture;
        }
        if (mWidth > 0 && mHeight > 0 && srcTexture > 0 && dstTexture > 0) {
            // The surface size is used for both the source and the destination.
            return mEffectManager.onDrawFrame(srcTexture, mWidth, mHeight, dstTexture, mWidth, mHeight);
        }
        return dstTexture;
    }

    @Override
    public int draw(int srcTexture, int srcTextureWidth, int srcTextureHeight, int dstTexture, int dstTextureWidth, int dstTextureHeight, long pts) {
        if (!isEffectSDKInit) {
            return dstTexture;
        }
        // mWidth and mHeight must be positive even though this overload passes explicit sizes. The
        // source width and height are not checked.
        if (mWidth > 0 && mHeight > 0 && dstTextureWidth > 0 && dstTextureHeight > 0 && srcTexture > 0 && dstTexture > 0) {
            return mEffectManager.onDrawFrame(srcTexture, srcTextureWidth, srcTextureHeight, dstTexture, dstTextureWidth, dstTextureHeight);
        }
        return dstTexture;
    }

    @Override
    public void initialize() {
        if (!isEffectSDKInit) {
            int res = mEffectManager.onInitEffect();
            isEffectSDKInit = (res == 0);
            // Runs even when onInitEffect failed. A second call after success does nothing.
            mEffectManager.setInputTextureType(1);
        }
    }

    @Override
    public void unInitialize() {
        if (mEffectManager != null) {
            // After this, every guarded setter returns early and draw passes textures through,
            // because the flag is false.
            mEffectManager.onDestroy();
        }
        mEffectManager = null;
        isEffectSDKInit = false;
    }

    private void setTextureType(int inputTextureType) {
        runOnGLThread(() -> {
            if (!isEffectSDKInit || mEffectManager == null) {
                return;
            }
            mEffectManager.setInputTextureType(inputTextureType);
        });
    }

    private void runOnGLThread(Runnable runnable) {
        if (mGLSurfaceView != null) {
            // The task runs later on the renderer thread. If no view is set, the runnable is
            // dropped without notice.
            mGLSurfaceView.queueEvent(runnable);
        }
    }

}

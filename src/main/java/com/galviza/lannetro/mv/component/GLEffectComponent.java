/*
 * Turns one AnimatableEffect into per-frame GPU work: a corner pin as eight normalised
 * coordinates, or a Gaussian blur drawn into a new framebuffer. Build it through Builder, then
 * call onInitAnimatebaleEffect once. That call reads the effect type, caches the property models
 * and decides which of the two effects is present. Until then updateCornerPinValue returns null
 * and updateGaussianValue returns its input unchanged. release frees the blur object and drops the
 * effect and its models.
 */
package com.galviza.lannetro.mv.component;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.utils.Utils;
import com.galviza.lannetro.mv.model.AnimatableEffect;
import com.galviza.lannetro.mv.model.EffectPropertyModel;
import com.galviza.lannetro.mv.model.EffectType;
import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.gaussian.GLImageGaussianBlur;
import com.galviza.lannetro.mv.log.LogHelper;

import java.util.List;

public class GLEffectComponent {

    private static final String TAG = "GLEffectComponent";
    /**
     * Each property's match name must equal this exactly, while the init check on the effect only
     * needs its name to contain the shorter "ADBE Gaussian Blur".
     */
    private static final String ADBE_GAUSSIAN = "ADBE Gaussian Blur 2-0001";

    private final Context mContext;
    private final int mImageWidth;
    private final int mImageHeight;
    private final int mLayerWidth;
    private final int mLayerHeight;
    private AnimatableEffect mAnimatebaleEffect;
    private List<EffectPropertyModel> mPropertyModels;
    /**
     * Stays -1 until onInitAnimatebaleEffect reads the type; both flags below start true, so
     * nothing is drawn before init.
     */
    private int mEffectType = -1;
    private boolean mCornerPinIsEmpty = true;
    private boolean mGaussianBlurIsEmpty = true;

    private GLImageGaussianBlur mGLImageGaussianBlur;

    public GLEffectComponent(Builder builder) {
        mContext = builder.context;
        mImageWidth = builder.imageWidth;
        mImageHeight = builder.imageHeight;
        mLayerWidth = builder.layerWidth;
        mLayerHeight = builder.layerHeight;
        mAnimatebaleEffect = builder.animatebaleEffect;
    }

    /**
     * Corner pin counts as present only when the first property model's getType() equals EffectType.POINT.getValue().
     */
    private boolean checkCornerPinIsEmpty() {
        // checkPropertyModels also stores the models in mPropertyModels, which the update methods
        // read later.
        if (checkPropertyModels()) {
            LogHelper.i(TAG, "propertyModels is empty");
            return true;
        }

        // When this holds, updateCornerPinValue reads indices 0 to 3, so a POINT effect needs at
        // least four property models.
        if (mPropertyModels.get(0).getType() == EffectType.POINT.getValue()) {
            return false;
        }

        return true;
    }

    private boolean checkGaussianBlurIsEmpty() {
        if (checkPropertyModels()) {
            LogHelper.i(TAG, "propertyModels is empty");
            return true;
        }

        // Blur counts as present only by effect type; a match name alone creates the blur object
        // in init but leaves this flag true.
        return mEffectType != EffectType.GAUSSIANBLUR.getValue();
    }

    private boolean checkPropertyModels() {
        mPropertyModels = mAnimatebaleEffect.getPropertyModels();
        return mPropertyModels == null || mPropertyModels.isEmpty();
    }

    public void onInitAnimatebaleEffect() {
        mEffectType = mAnimatebaleEffect.getType();
        String matchName = mAnimatebaleEffect.getMatchName();
        // An empty match name returns before the flags are computed, so both effects stay treated
        // as absent.
        if (TextUtils.isEmpty(matchName)) {
            LogHelper.i(TAG, "matchName is empty");
            return;
        }

        mCornerPinIsEmpty = checkCornerPinIsEmpty();
        mGaussianBlurIsEmpty = checkGaussianBlurIsEmpty();

        if (mEffectType == EffectType.GAUSSIANBLUR.getValue() || matchName.contains("ADBE Gaussian Blur")) {
            // Created when either test passes. When mGaussianBlurIsEmpty is false, the type test
            // has passed, so this object exists for updateGaussianValue.
            mGLImageGaussianBlur = new GLImageGaussianBlur(4, 2f);
            LogHelper.i(TAG, "create gaussian blur object");
        }
    }

    public void release() {
        if (mGLImageGaussianBlur != null) {
            mGLImageGaussianBlur.release();
            mGLImageGaussianBlur = null;
        }

        // Later calls that read the effect or its models would find null.
        mAnimatebaleEffect = null;
        mPropertyModels = null;
    }

    public float[] updateCornerPinValue(float progress){
        if(mCornerPinIsEmpty){
            return null;
        }
        float[] outputPath = new float[8];
        // The float cast avoids integer division; a layer 1080 wide and 1920 high gives about
        // 1.7778.
        float ratio = (float) mLayerHeight / mLayerWidth;

        // Models 0 to 3 are read as left-bottom, right-bottom, left-top and right-top, but the
        // output holds x,y pairs in the order left-top, right-top, left-bottom, right-bottom, and
        // a corner with no value keeps 0. Each coordinate is divided by Utils.dpScale() and the
        // image size, and y is also multiplied by the layer ratio. With scale 1, x 540 on a
        // 1080-wide image gives 0.5, and y 960 on a 1920-high image gives 0.5 * 1.7778 = 0.8889.
        EffectPropertyModel cornerPinModel = mPropertyModels.get(0);
        cornerPinModel.setProgress(progress);
        BaseKeyframeAnimation<PointF, PointF> leftBottom = cornerPinModel.getPointAnimation();
        if(leftBottom != null && leftBottom.getValue() != null) {
            outputPath[4] = leftBottom.getValue().x / Utils.dpScale() / mImageWidth;
            outputPath[5] = leftBottom.getValue().y / Utils.dpScale() / mImageHeight * ratio;
        }

        cornerPinModel = mPropertyModels.get(1);
        cornerPinModel.setProgress(progress);
        BaseKeyframeAnimation<PointF, PointF> rightBottom = cornerPinModel.getPointAnimation();
        if(rightBottom != null && rightBottom.getValue() != null) {
            outputPath[6] = rightBottom.getValue().x / Utils.dpScale() / mImageWidth;
            outputPath[7] = rightBottom.getValue().y / Utils.dpScale() / mImageHeight * ratio;
        }

        cornerPinModel = mPropertyModels.get(2);
        cornerPinModel.setProgress(progress);
        BaseKeyframeAnimation<PointF, PointF> leftTop = cornerPinModel.getPointAnimation();
        if(leftTop != null && leftTop.getValue() != null) {
            outputPath[0] = leftTop.getValue().x / Utils.dpScale() / mImageWidth;
            outputPath[1] = leftTop.getValue().y / Utils.dpScale() / mImageHeight * ratio;
        }

        cornerPinModel = mPropertyModels.get(3);
        cornerPinModel.setProgress(progress);
        BaseKeyframeAnimation<PointF, PointF> rightTop = cornerPinModel.getPointAnimation();
        if(rightTop != null && rightTop.getValue() != null) {
            outputPath[2] = rightTop.getValue().x / Utils.dpScale() / mImageWidth;
            outputPath[3] = rightTop.getValue().y / Utils.dpScale() / mImageHeight * ratio;
        }

        return outputPath;
    }

    public FrameBuffer updateGaussianValue(FramebufferCache framebufferCache, float progress, FrameBuffer inputFramebuffer, float[] mvpMatrix) {
        if(mGaussianBlurIsEmpty) {
            return inputFramebuffer;
        }

        FrameBuffer gaussianBlurFramebuffer = inputFramebuffer;
        // Only the first property whose match name equals ADBE_GAUSSIAN and has a current value is
        // drawn; if none qualifies, the input buffer is returned untouched.
        for (EffectPropertyModel p2 : mPropertyModels) {
            String matchName = p2.getMatchName();
            if (ADBE_GAUSSIAN.equals(matchName)) {
                p2.setProgress(progress);
                BaseKeyframeAnimation<Float, Float> valueFloat = p2.getFloatAnimation();
                if (valueFloat != null && valueFloat.getValue() != null) {
                    float value = valueFloat.getValue();
                    // Sigma is half the animated value, so 10 gives 5; the blur reads
                    // inputFramebuffer and draws at the full image size.
                    mGLImageGaussianBlur.setSigma(value * .5f);
                    gaussianBlurFramebuffer = mGLImageGaussianBlur.drawFrameOffScreen(framebufferCache, inputFramebuffer, mImageWidth, mImageHeight, mvpMatrix);
                    break;
                }
            }
        }

        return gaussianBlurFramebuffer;
    }

    /**
     * Unset fields stay 0 or null. A missing effect makes onInitAnimatebaleEffect throw a
     * NullPointerException, and a zero layer width makes the corner-pin ratio infinite or NaN.
     */
    public static class Builder {

        public Context context;
        public int imageWidth;
        public int imageHeight;
        public int layerWidth;
        public int layerHeight;
        public AnimatableEffect animatebaleEffect;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Builder setLayerWidth(int layerWidth) {
            this.layerWidth = layerWidth;
            return this;
        }

        public Builder setLayerHeight(int layerHeight) {
            this.layerHeight = layerHeight;
            return this;
        }

        public Builder setAnimatebaleEffect(AnimatableEffect animatebaleEffect) {
            this.animatebaleEffect = animatebaleEffect;
            return this;
        }

        public GLEffectComponent build() {
            return new GLEffectComponent(this);
        }
    }
}

/*
 * Renders one animation layer's image for a given frame. It evaluates the layer's transform
 * animation, together with an optional parent null layer, into a GLImageTransform, applies
 * corner-pin and Gaussian-blur effects, and hands the drawn image to a color component that merges
 * it with the background. Setup order matters: setImageSize must precede setTextureId and onInit,
 * because both read the image size. setColorComponent must precede drawing, and onInit reads the
 * layer's transform, green-screen key and first effect. processTexture returns null when the layer
 * has no transform, when the green-screen flag is set, or when its own opacity is zero.
 */
package com.galviza.lannetro.mv.render;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.model.layer.LayerAccessor;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.ScaleXY;
import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.component.GLEffectComponent;
import com.galviza.lannetro.mv.component.IColorComponent;
import com.galviza.lannetro.mv.constant.MvConstant;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.model.AnimatableEffect;
import com.galviza.lannetro.mv.model.LayerExtras;
import com.galviza.lannetro.mv.model.TransformAnimation;
import com.galviza.lannetro.mv.opengl.GLImageTransform;

import java.util.List;

public class GLLayerContainer {
    private static final String TAG = "GLImageLayer";
    private final Context mContext;
    private int mSelfHeight;
    private int mSelfWidth;
    /**
     * Enclosing layer size from onInit; positions and anchors are divided by mSuperWidth.
     */
    private int mSuperHeight;
    private int mSuperWidth;
    private float mEndFrame;
    /**
     * Stored only for the getters; processTexture takes its own startFrame argument.
     */
    private float mStartFrame;
    /**
     * Key of the gs_ texture this layer is merged against; stays null unless the layer name
     * contains frame_m or frame_0.
     */
    private String mGreenScreenKey;
    private int mColorChannel;
    /**
     * Built by setTextureId around an external texture id; blurring and drawing start from it on
     * every frame.
     */
    private FrameBuffer mTextureFramebuffer;
    private TransformAnimation mAnimation;
    private GLNullLayer mGLNullLayer;
    private IColorComponent mColorComponent;
    private GLEffectComponent mGLEffectComponent;
    private GLImageTransform mGLImageTransform;

    public GLLayerContainer(Context context) {
        mContext = context;
    }

    /**
     * Only the first effect is used. An empty list or a null first entry leaves mGLEffectComponent
     * null, which turns corner pin off and makes blur a pass-through.
     */
    private void createAnimatebaleEffect(Layer keyLayer) {
        List<AnimatableEffect> effectList = LayerExtras.getEffects(keyLayer);
        if (null != effectList && !effectList.isEmpty()) {
            AnimatableEffect animatebaleEffect = effectList.get(0);
            if (null == animatebaleEffect) {
                LogHelper.i(TAG, "effect is null");
                return;
            }
            mGLEffectComponent = new GLEffectComponent.Builder(mContext)
                    .setImageWidth(mSelfWidth)
                    .setImageHeight(mSelfHeight)
                    .setLayerWidth(mSuperWidth)
                    .setLayerHeight(mSuperHeight)
                    .setAnimatebaleEffect(animatebaleEffect)
                    .build();
            mGLEffectComponent.onInitAnimatebaleEffect();
        } else {
            LogHelper.i(TAG, "Effects is empty");
        }
    }

    /**
     * Maps 0–100 opacity to 0–1, e.g. 75 gives 0.75; a missing or zero opacity gives -1, which
     * tells processTexture to skip the layer.
     */
    private float getOpacityValue() {
        BaseKeyframeAnimation<?, Integer> opacity = mAnimation.getOpacity();
        if (null == opacity || opacity.getValue() == 0) {
            return -1.0f;
        }
        return (opacity.getValue() * 1.0f) / 100;
    }

    /**
     * For frame_m names, the text from index 8 up to the first colon is the key suffix and the
     * text after the colon selects the channel. For example, "frame_m_2:r" gives "gs_2", and the
     * name needs a colon at or after index 8. For frame_0 names, the part after the last
     * underscore must parse as an int, e.g. "frame_03" gives "gs_3".
     */
    private void initColorParser(Layer layer) {
        String layerName = LayerAccessor.getName(layer);
        if (layerName.contains("frame_m")) {
            String subLayerName = layerName.substring(8, layerName.indexOf(":"));
            if (!TextUtils.isEmpty(subLayerName)) {
                mGreenScreenKey = "gs_" + subLayerName;
                String channelKey = layerName.substring(layerName.indexOf(":") + 1);
                mColorChannel = MvConstant.getColorChannel(channelKey);
            }
        } else if (layerName.contains("frame_0")) {
            int index = Integer.parseInt(layerName.substring(layerName.lastIndexOf("_") + 1));
            if (index > -1) {
                mGreenScreenKey = "gs_" + index;
            }
        }
    }

    /**
     * Draws the possibly blurred image through the current transform into a layer-size buffer,
     * then the color component merges it with the background using the key and channel.
     */
    private FrameBuffer onDrawFrame(FramebufferCache cache, FrameBuffer bgFrameBuffer, FrameBuffer greenBufferRecord, float[] mvpMatrix) {
        FrameBuffer fbo = mGLImageTransform.drawFrameOffScreen(cache, greenBufferRecord, mSuperWidth, mSuperHeight, mvpMatrix);
        return mColorComponent.processTexture(cache, fbo, bgFrameBuffer, mSuperWidth, mSuperHeight, mGreenScreenKey, mColorChannel, mvpMatrix);
    }

    private void updateAnchorPointValue() {
        if (null != mGLNullLayer) {
            // The parent's anchor is scaled by the image width, while the parent's position uses
            // the layer width.
            float[] values = mGLNullLayer.getAnchorPointValue(mSelfWidth);
            mGLImageTransform.updateNullLayerTranslate(values);
        }
        BaseKeyframeAnimation<PointF, PointF> point = mAnimation.getAnchorPoint();
        if (null != point && null != point.getValue()) {
            // The anchor is negated so the layer shifts against it. With Utils.dpScale() at 1 and
            // mSuperWidth at 1080, an x of 540 gives -0.5.
            float x = -(point.getValue().x / Utils.dpScale()) / mSuperWidth;
            // y is divided by mSuperWidth too, not by the height.
            float y = -(point.getValue().y / Utils.dpScale()) / mSuperWidth;
            mGLImageTransform.updateTranslate(x, y);
        }
    }

    /**
     * Without an effect component, corner pin is switched off. With one, a null or empty vertex
     * array leaves the previous corner-pin state and vertices in place.
     */
    private void updateCornerPin(float index) {
        if (null == mGLEffectComponent) {
            mGLImageTransform.setCornerPin(false);
            return;
        }
        float[] vertexArray = mGLEffectComponent.updateCornerPinValue(index);
        if (vertexArray != null && vertexArray.length > 0) {
            mGLImageTransform.setCornerPin(true);
            mGLImageTransform.updateVertexArray(vertexArray);
        }
    }

    private FrameBuffer updateGaussianBlur(FramebufferCache cache, float index, FrameBuffer fbo, float[] mvpMatrix) {
        if (null == mGLEffectComponent) {
            return fbo;
        }
        return mGLEffectComponent.updateGaussianValue(cache, index, fbo, mvpMatrix);
    }

    /**
     * Returns -1 when the layer's own opacity is missing or zero. Otherwise it sets alpha to
     * parent times own, e.g. 0.5 × 0.8 = 0.4, and returns 1. A parent opacity of 0 still draws,
     * with alpha 0.
     */
    private int updateOpacityValue() {
        float parentAlpha = 1.0f;
        if (null != mGLNullLayer) {
            parentAlpha = mGLNullLayer.getOpacityValue();
        }
        float alpha = getOpacityValue();
        if (alpha < 0) {
            return -1;
        }
        mGLImageTransform.updateAlpha(parentAlpha * alpha);
        return 1;
    }

    private void updatePositionValue() {
        if (null != mGLNullLayer) {
            float[] values = mGLNullLayer.getPositionValue(mSuperWidth);
            mGLImageTransform.updateNullLayerTranslate(values);
        }
        BaseKeyframeAnimation<?, PointF> point = mAnimation.getPosition();
        if (null != point && null != point.getValue()) {
            // With Utils.dpScale() at 1 and mSuperWidth at 1080, an x of 540 gives 0.5.
            float x = point.getValue().x / Utils.dpScale() / mSuperWidth;
            float y = point.getValue().y / Utils.dpScale() / mSuperWidth;
            mGLImageTransform.updateTranslate(x, y);
        }
    }

    /**
     * Moves the animation to index and calls setIdentityM before the update* calls push this
     * frame's values; the parent is advanced with startFrame.
     */
    private void updateProgress(float index, float startFrame) {
        mAnimation.setProgress(index);
        mGLImageTransform.setIdentityM();
        if (null != mGLNullLayer) {
            mGLNullLayer.updateProgress(index, startFrame);
        }
    }

    private void updateRotationValue() {
        if (null != mGLNullLayer) {
            float parentRotation = mGLNullLayer.getRotationValue();
            mGLImageTransform.updateNullLayerRotate(parentRotation, 0f, 0f, 1f);
        }
        BaseKeyframeAnimation<Float, Float> rotation = mAnimation.getRotation();
        if (null != rotation && null != rotation.getValue()) {
            // Rotation is applied about the z axis only.
            mGLImageTransform.updateRotate(rotation.getValue(), 0f, 0f, 1f);
        }
    }

    private void updateScaleValue() {
        if (null != mGLNullLayer) {
            float[] parentScale = mGLNullLayer.getScaleValue();
            mGLImageTransform.updateNullLayerScale(parentScale);
        }
        BaseKeyframeAnimation<ScaleXY, ScaleXY> scale = mAnimation.getScale();
        if (null != scale && null != scale.getValue()) {
            float scaleX = scale.getValue().getScaleX();
            float scaleY = scale.getValue().getScaleY();
            mGLImageTransform.updateScale(scaleX, scaleY);
        }
    }

    public float getEndFrame() {
        return mEndFrame;
    }

    public float getStartFrame() {
        return mStartFrame;
    }

    public void onInit(Layer keyLayer, int width, int height) {
        mSuperWidth = width;
        mSuperHeight = height;
        LogHelper.i(TAG, "SuperWidth = " + mSuperWidth + ", SuperHeight = " + mSuperHeight);
        mGLImageTransform = new GLImageTransform();
        AnimatableTransform tableTransform = LayerAccessor.getTransform(keyLayer);
        if (null == tableTransform) {
            LogHelper.d(TAG, "Animation table Transform is null");
            return;
        }
        mAnimation = new TransformAnimation(tableTransform);
        initColorParser(keyLayer);
        createAnimatebaleEffect(keyLayer);
    }

    public FrameBuffer processTexture(FramebufferCache cache, float frameTime, FrameBuffer bgfbo, boolean greenScreen, float[] texMatrix, float startFrame) {
        // No transform from onInit, or the green-screen flag, yields null instead of a drawn
        // buffer.
        if (null == mAnimation || greenScreen) {
            return null;
        }
        // Progress must come first so every animated value below reflects frameTime.
        updateProgress(frameTime, startFrame);
        if (updateOpacityValue() < 1) {
            return null;
        }
        updatePositionValue();
        updateRotationValue();
        updateScaleValue();
        updateAnchorPointValue();
        // The update* calls above feed the transform and multiplyMM combines them; the updateScale
        // after it applies the image-to-layer ratio, e.g. 540/1080 = 0.5.
        mGLImageTransform.multiplyMM();
        mGLImageTransform.updateScale((mSelfWidth * 1.0f) / mSuperWidth, (mSelfHeight * 1.0f) / mSuperHeight);
        updateCornerPin(frameTime);
        // Blur starts from the framebuffer built by setTextureId, so that call must come first;
        // texMatrix serves as the MVP for blur and drawing.
        FrameBuffer fbo = updateGaussianBlur(cache, frameTime, mTextureFramebuffer, texMatrix);
        return onDrawFrame(cache, bgfbo, fbo, texMatrix);
    }

    /**
     * Frees only the transform and the effect component; mTextureFramebuffer, the color component
     * and the null layer are left untouched here.
     */
    public void release() {
        if (mGLImageTransform != null) {
            mGLImageTransform.release();
            mGLImageTransform = null;
        }
        if (null != mGLEffectComponent) {
            mGLEffectComponent.release();
            mGLEffectComponent = null;
        }
    }

    public void setColorComponent(IColorComponent component) {
        mColorComponent = component;
    }

    public void setImageSize(int width, int height) {
        LogHelper.d(TAG, "self width = " + width + ", self height = " + height);
        mSelfWidth = width;
        mSelfHeight = height;
    }

    /**
     * Optional parent; when set, its position, rotation, scale, anchor and opacity are applied
     * before this layer's own.
     */
    public void setNullLayer(GLNullLayer layer) {
        mGLNullLayer = layer;
    }

    public void setStartAndEndFrame(float startFrame, float endFrame) {
        mStartFrame = startFrame;
        mEndFrame = endFrame;
    }

    public void setTextureId(int textureId) {
        // Reads the current image size, so setImageSize must come first; each call creates a new
        // FrameBuffer around the given texture id.
        mTextureFramebuffer = new FrameBuffer(mSelfWidth, mSelfHeight, GLES20.GL_TEXTURE_2D, true, null, true, textureId);
    }
}

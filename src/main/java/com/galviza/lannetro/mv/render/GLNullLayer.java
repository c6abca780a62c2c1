/*
 * Reads a null layer's transform from a Lottie Layer and keeps it as a TransformAnimation, or as
 * null if the layer has none. updateProgress advances it only inside the layer's frame range. The
 * value getters then turn Lottie's pixel values into frame-width units, with safe defaults
 * whenever the animation or a property is missing.
 */
package com.galviza.lannetro.mv.render;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.model.layer.LayerAccessor;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.ScaleXY;
import com.galviza.lannetro.mv.model.TransformAnimation;

/**
 * A Lottie null layer: no picture, only a transform that its child layers inherit, in the frame
 * units of GLImageTransform.
 */
public class GLNullLayer {
    private final TransformAnimation mAnimation;
    private float mStartFrame;
    /**
     * With the default end of Float.MAX_VALUE, the layer is active from its start frame onward
     * until an end is set.
     */
    private float mEndFrame = Float.MAX_VALUE;

    public GLNullLayer(Layer layer) {
        AnimatableTransform transform = LayerAccessor.getTransform(layer);
        mAnimation = transform == null ? null : new TransformAnimation(transform);
    }

    public void setStartFrame(float startFrame) {
        mStartFrame = startFrame;
    }

    public void setEndFrame(float endFrame) {
        mEndFrame = endFrame;
    }

    /** Sets the transform to the composition's progress while the frame is in the layer's range. */
    public void updateProgress(float progress, float frame) {
        // Outside [start, end) the animation keeps the progress it was last given, so the getters
        // return those values.
        if (mAnimation != null && frame >= mStartFrame && frame < mEndFrame) {
            mAnimation.setProgress(progress);
        }
    }

    /**
     * Divides out Utils.dpScale(), which undoes Lottie's density scaling, and then divides by the
     * frame width. For example, x = 540 at dpScale 1 and width 1080 gives 0.5. A sign of -1
     * negates the point. A null value or a width of 0 or less gives {0, 0}.
     */
    private static float[] point(PointF value, int width, float sign) {
        if (value == null || width <= 0) {
            return new float[]{0f, 0f};
        }
        return new float[]{sign * value.x / Utils.dpScale() / width, sign * value.y / Utils.dpScale() / width};
    }

    public float[] getPositionValue(int width) {
        return point(mAnimation == null || mAnimation.getPosition() == null ? null : mAnimation.getPosition().getValue(), width, 1f);
    }

    public float[] getAnchorPointValue(int width) {
        // The anchor is returned negated (sign -1) so it can be applied directly as a translation
        // that moves the anchor to the origin.
        return point(mAnimation == null || mAnimation.getAnchorPoint() == null ? null : mAnimation.getAnchorPoint().getValue(), width, -1f);
    }

    public float getRotationValue() {
        Float rotation = mAnimation == null || mAnimation.getRotation() == null ? null : mAnimation.getRotation().getValue();
        return rotation == null ? 0f : rotation;
    }

    public float[] getScaleValue() {
        ScaleXY scale = mAnimation == null || mAnimation.getScale() == null ? null : mAnimation.getScale().getValue();
        return scale == null ? new float[]{1f, 1f} : new float[]{scale.getScaleX(), scale.getScaleY()};
    }

    public float getOpacityValue() {
        Integer opacity = mAnimation == null || mAnimation.getOpacity() == null ? null : mAnimation.getOpacity().getValue();
        // Lottie opacity runs from 0 to 100, so 50 becomes 0.5; a missing opacity counts as fully
        // opaque.
        return opacity == null ? 1f : opacity / 100f;
    }
}

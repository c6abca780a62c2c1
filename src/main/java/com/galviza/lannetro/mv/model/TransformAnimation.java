/*
 * Wraps a Lottie AnimatableTransform by building one keyframe animation for each of its five
 * properties. setProgress moves all present animations to the same progress, and the getters hand
 * out the animations themselves, so callers read current values with getValue() after setting
 * progress. A property missing from the transform stays null here and in its getter.
 */
package com.galviza.lannetro.mv.model;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.value.ScaleXY;

/**
 * The animated transform of a layer (anchor, position, scale, rotation, opacity), set by progress.
 */
public class TransformAnimation {
    private final BaseKeyframeAnimation<PointF, PointF> mAnchorPoint;
    private final BaseKeyframeAnimation<?, PointF> mPosition;
    private final BaseKeyframeAnimation<ScaleXY, ScaleXY> mScale;
    private final BaseKeyframeAnimation<Float, Float> mRotation;
    private final BaseKeyframeAnimation<Integer, Integer> mOpacity;

    public TransformAnimation(AnimatableTransform transform) {
        // Each createAnimation() call makes a new keyframe animation for this wrapper, and an
        // absent property stays null, so every getter below can return null and callers must
        // check.
        mAnchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        mPosition = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        mScale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        mRotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        mOpacity = transform.getOpacity() == null ? null : transform.getOpacity().createAnimation();
    }

    /** Sets every value to the composition's progress (0..1). */
    public void setProgress(float progress) {
        // Only the properties that exist are advanced; a null animation is skipped instead of
        // failing.
        if (mAnchorPoint != null) mAnchorPoint.setProgress(progress);
        if (mPosition != null) mPosition.setProgress(progress);
        if (mScale != null) mScale.setProgress(progress);
        if (mRotation != null) mRotation.setProgress(progress);
        if (mOpacity != null) mOpacity.setProgress(progress);
    }

    public BaseKeyframeAnimation<PointF, PointF> getAnchorPoint() {
        return mAnchorPoint;
    }

    public BaseKeyframeAnimation<?, PointF> getPosition() {
        return mPosition;
    }

    public BaseKeyframeAnimation<ScaleXY, ScaleXY> getScale() {
        return mScale;
    }

    public BaseKeyframeAnimation<Float, Float> getRotation() {
        return mRotation;
    }

    public BaseKeyframeAnimation<Integer, Integer> getOpacity() {
        return mOpacity;
    }
}

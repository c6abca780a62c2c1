/*
 * Holds one effect value as a Lottie keyframe animation, either of points or of floats;
 * LayerExtras builds it with exactly one of the two set. setProgress moves whichever exists to the
 * given progress, and the caller then reads the current value from the matching getter.
 */
package com.galviza.lannetro.mv.model;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * One animated value of a layer effect: a point (Corner Pin) or a number (Gaussian Blur's
 * blurriness), set by progress.
 */
public class EffectPropertyModel {
    private final int mType;
    private final String mMatchName;
    /**
     * Non-null only for point values, whose coordinates LayerExtras has already multiplied by the
     * dp scale.
     */
    private final BaseKeyframeAnimation<PointF, PointF> mPointAnimation;
    private final BaseKeyframeAnimation<Float, Float> mFloatAnimation;

    public EffectPropertyModel(int type, String matchName,
                               BaseKeyframeAnimation<PointF, PointF> pointAnimation,
                               BaseKeyframeAnimation<Float, Float> floatAnimation) {
        mType = type;
        mMatchName = matchName;
        mPointAnimation = pointAnimation;
        mFloatAnimation = floatAnimation;
    }

    public int getType() {
        return mType;
    }

    public String getMatchName() {
        return mMatchName;
    }

    public BaseKeyframeAnimation<PointF, PointF> getPointAnimation() {
        return mPointAnimation;
    }

    public BaseKeyframeAnimation<Float, Float> getFloatAnimation() {
        return mFloatAnimation;
    }

    /** Sets the value to the composition's progress (0..1). */
    public void setProgress(float progress) {
        // Either animation may be null, so each is checked before it is moved.
        if (mPointAnimation != null) {
            mPointAnimation.setProgress(progress);
        }
        if (mFloatAnimation != null) {
            mFloatAnimation.setProgress(progress);
        }
    }
}

/*
 * Static pass-throughs to Layer members that are not public. Living in Lottie's own package lets
 * code elsewhere read a layer's composition, name, reference id, parent, transform and in/out
 * keyframes.
 */
package com.airbnb.lottie.model.layer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The MV engine's (com.galviza.lannetro.mv) way to the members of Lottie's Layer that Lottie
 * keeps package-private.
 */
public final class LayerAccessor {

    private LayerAccessor() {
    }

    public static LottieComposition getComposition(Layer layer) {
        return layer.getComposition();
    }

    public static String getName(Layer layer) {
        return layer.getName();
    }

    public static String getRefId(Layer layer) {
        return layer.getRefId();
    }

    /**
     * The parent is returned as the layer's id value, not as a Layer.
     */
    public static long getParentId(Layer layer) {
        return layer.getParentId();
    }

    public static AnimatableTransform getTransform(Layer layer) {
        return layer.getTransform();
    }

    public static List<Keyframe<Float>> getInOutKeyframes(Layer layer) {
        return layer.getInOutKeyframes();
    }
}

package com.galviza.lannetro.mv.model;

/**
 * Effect types of a Lottie (After Effects) layer effect ("ty" of an effect) and of an effect
 * property ("ty" of its values) that the MV engine draws.
 */
public enum EffectType {
    /** A point property (each of Corner Pin's four corners). */
    POINT(3),
    /** The Gaussian Blur effect. */
    GAUSSIANBLUR(29);

    private final int value;

    EffectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

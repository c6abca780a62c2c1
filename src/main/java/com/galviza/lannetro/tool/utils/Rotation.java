/*
 * Quarter-turn rotations, each carrying its angle in degrees, returned by asInt.
 */
package com.galviza.lannetro.tool.utils;

public enum Rotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int asInt() {
        return degrees;
    }
}

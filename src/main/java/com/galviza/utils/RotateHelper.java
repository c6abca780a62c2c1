package com.galviza.utils;

import android.graphics.PointF;

/**
 * Placement maths for a video turned on its canvas.
 */
public class RotateHelper {

    /**
     * Turns a centre given as fractions of the canvas (0.5, 0.5 is the middle) by degrees around
     * the canvas middle, in pixels, and returns it again as fractions.
     */
    public static PointF countCenterXYAfterRotate(int bgWidth, int bgHeight, PointF center, float degrees) {
        double radians = Math.toRadians(degrees);
        double x = (center.x - 0.5f) * bgWidth;
        double y = (center.y - 0.5f) * bgHeight;
        double rx = x * Math.cos(radians) - y * Math.sin(radians);
        double ry = x * Math.sin(radians) + y * Math.cos(radians);
        return new PointF((float) (rx / bgWidth + 0.5), (float) (ry / bgHeight + 0.5));
    }
}

package com.galviza;

/**
 * How a clip is placed on the canvas: scaled to fit inside it, or filling it.
 */
public enum VideoDisplayMode {
    SCALE,
    FILL
}

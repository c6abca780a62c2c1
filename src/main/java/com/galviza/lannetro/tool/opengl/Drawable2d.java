/*
 * Holds the vertex and texture-coordinate buffers of one four-vertex quad for GLImageFilter, with
 * a choice of upright or flipped texture coordinates.
 */
package com.galviza.lannetro.tool.opengl;

import java.nio.FloatBuffer;

/**
 * Vertices and texture coordinates of a shape drawn as a triangle strip.
 */
public class Drawable2d {
    /**
     * Corner order is bottom-left, bottom-right, top-left, top-right, which draws as a triangle
     * strip.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Same corner order as the vertices, so texture (0,0) lands on the bottom-left corner.
     */
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /** The same quad with the picture upside down (bitmaps uploaded top row first). */
    private static final float[] FULL_RECTANGLE1_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public enum Prefab {
        FULL_RECTANGLE, FULL_RECTANGLE1
    }

    private final FloatBuffer mVertexArray;
    private FloatBuffer mTexCoordArray;
    private final int mVertexCount;

    public Drawable2d(Prefab shape) {
        mVertexArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
        mTexCoordArray = GlUtil.createFloatBuffer(shape == Prefab.FULL_RECTANGLE1
                ? FULL_RECTANGLE1_TEX_COORDS : FULL_RECTANGLE_TEX_COORDS);
        // 8 floats / 2 gives 4 vertices. This count never changes, even when setVertexArray is
        // called.
        mVertexCount = FULL_RECTANGLE_COORDS.length / 2;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public void setTexCoordArray(float[] coords) {
        // Each call allocates a new direct buffer instead of refilling the old one.
        mTexCoordArray = GlUtil.createFloatBuffer(coords);
    }

    public void setVertexArray(float[] coords) {
        // Refills the existing buffer in place. It holds 8 floats, so longer input throws
        // BufferOverflowException.
        mVertexArray.clear();
        mVertexArray.put(coords).position(0);
    }

    public int getVertexCount() {
        return mVertexCount;
    }
}

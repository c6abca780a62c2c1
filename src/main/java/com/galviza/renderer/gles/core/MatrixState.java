package com.galviza.renderer.gles.core;

import android.opengl.Matrix;

/**
 * The camera and projection shared by the preview and export renderers, and the scale that fits a
 * video inside the canvas. Scale ratios are fractions of the canvas: 1 covers its full width or
 * height.
 */
public class MatrixState {
    private static final float[] sProjMatrix = new float[16];
    private static final float[] sViewMatrix = new float[16];

    static {
        Matrix.setIdentityM(sProjMatrix, 0);
        Matrix.setIdentityM(sViewMatrix, 0);
    }

    public static synchronized void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
                                              float upx, float upy, float upz) {
        Matrix.setLookAtM(sViewMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static synchronized void setProjectOrtho(float left, float right, float bottom, float top,
                                                    float near, float far) {
        Matrix.orthoM(sProjMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * An orthographic projection that shows the whole video inside the surface, with bars on the
     * sides where their aspect ratios differ.
     */
    public static synchronized void computeMatrix(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            Matrix.orthoM(sProjMatrix, 0, -1, 1, -1, 1, 3, 7);
            return;
        }
        float surfaceRatio = surfaceWidth / (float) surfaceHeight;
        float videoRatio = videoWidth / (float) videoHeight;
        if (videoRatio > surfaceRatio) {
            Matrix.orthoM(sProjMatrix, 0, -1, 1, -videoRatio / surfaceRatio, videoRatio / surfaceRatio, 3, 7);
        } else {
            Matrix.orthoM(sProjMatrix, 0, -surfaceRatio / videoRatio, surfaceRatio / videoRatio, -1, 1, 3, 7);
        }
    }

    public static synchronized float[] getFinalMatrix() {
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, sProjMatrix, 0, sViewMatrix, 0);
        return mvp;
    }

    /**
     * The x and y scale that fit a video of videoWidth x videoHeight inside the background, times
     * scale. For example, 1920x1080 on a 1080x1920 canvas gives {1, 0.316} at scale 1. Without a
     * size on either side the video covers the canvas.
     */
    public static float[] calcVideoScaleRatio(int bgWidth, int bgHeight, int videoWidth, int videoHeight, float scale) {
        if (bgWidth <= 0 || bgHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return new float[]{scale, scale};
        }
        float bgRatio = bgWidth / (float) bgHeight;
        float videoRatio = videoWidth / (float) videoHeight;
        if (videoRatio > bgRatio) {
            return new float[]{scale, bgRatio / videoRatio * scale};
        }
        return new float[]{videoRatio / bgRatio * scale, scale};
    }

    /**
     * For a video turned by a quarter: the caller passes its sides swapped, and the fitted extents
     * are given back along the video's own axes, as fractions of the canvas side each one lies on
     * before the turn.
     */
    public static float[] calcVideoScaleLandscapeRatio(int bgWidth, int bgHeight, int videoWidth, int videoHeight, float scale) {
        float[] ratio = calcVideoScaleRatio(bgWidth, bgHeight, videoWidth, videoHeight, scale);
        if (bgWidth <= 0 || bgHeight <= 0) {
            return new float[]{ratio[1], ratio[0]};
        }
        return new float[]{ratio[1] * bgHeight / bgWidth, ratio[0] * bgWidth / bgHeight};
    }
}

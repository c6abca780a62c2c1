/*
 * Uses the shared vertex shader and plain sampler2D fragment shader on GL_TEXTURE_2D.
 */
package com.galviza.lannetro.mv.opengl;

import android.opengl.GLES20;

/**
 * Draws a 2D texture.
 */
public class GLImageTexture2d extends GLImageFilter {

    public GLImageTexture2d() {
        super(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }
}

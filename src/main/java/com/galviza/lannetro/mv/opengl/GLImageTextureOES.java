/*
 * Samples a samplerExternalOES texture with the shared vertex shader; the base class binds it
 * through GL_TEXTURE_EXTERNAL_OES.
 */
package com.galviza.lannetro.mv.opengl;

import android.opengl.GLES11Ext;

/**
 * Draws an external (OES) texture, a decoded video frame, into a 2D one.
 */
public class GLImageTextureOES extends GLImageFilter {
    /**
     * samplerExternalOES needs the extension directive first, and the texture target passed at
     * construction must match it.
     */
    private static final String FRAGMENT_SHADER_OES = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    public GLImageTextureOES() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, VERTEX_SHADER, FRAGMENT_SHADER_OES);
    }
}

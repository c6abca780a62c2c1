/*
 * Reuses ProgramTexture2d's vertex shader and drawing with a fragment shader that samples an
 * external OES texture, bound to the GL_TEXTURE_EXTERNAL_OES target.
 */
package com.galviza.renderer.gles;

import android.opengl.GLES11Ext;

/**
 * Draws an external OES texture, the output of a decoder's SurfaceTexture.
 */
public class ProgramTextureOES extends ProgramTexture2d {
    /**
     * The extension directive comes first so samplerExternalOES is available.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    public ProgramTextureOES() {
        super(FRAGMENT_SHADER_EXT, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}

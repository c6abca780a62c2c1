package com.galviza.renderer.gles.core;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * GL helpers shared by the preview and export renderers.
 */
public class GlUtil {

    /**
     * A texture of the given target (2D or external OES) with linear filtering and edge clamping.
     */
    public static int createTextureObject(int textureTarget) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(textureTarget, textures[0]);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * The major GLES version the device supports: 3 or 2.
     */
    public static int getSupportGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int version = am.getDeviceConfigurationInfo().reqGlEsVersion;
        return version >= 0x30000 ? 3 : 2;
    }

    /**
     * A scale matrix that fits content of contentWidth x contentHeight inside a view of viewWidth x
     * viewHeight, keeping its aspect ratio.
     */
    public static float[] changeMVPMatrixInside(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        float viewRatio = viewWidth / viewHeight;
        float contentRatio = contentWidth / contentHeight;
        if (contentRatio > viewRatio) {
            Matrix.scaleM(matrix, 0, 1f, viewRatio / contentRatio, 1f);
        } else {
            Matrix.scaleM(matrix, 0, contentRatio / viewRatio, 1f, 1f);
        }
        return matrix;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

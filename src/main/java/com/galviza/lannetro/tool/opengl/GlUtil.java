/*
 * Static OpenGL ES 2.0 helpers whose GL calls expect a current context on the calling thread. They
 * build programs from shader source, make direct float buffers for vertex data, create 2D and
 * external textures, attach a texture to a new frame buffer, and read a texture's pixels back.
 * They also build small matrices. Compile, link and GL errors are logged under one tag instead of
 * thrown, so callers always get a handle back.
 */
package com.galviza.lannetro.tool.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 helpers of the MV engine: programs, textures, frame buffers, matrices, pixels.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";
    /**
     * Filled in the static block; GLImageFilter uses it when no MVP matrix is given.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link is only logged, and the program handle is still returned.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile failure is logged with its info log, and the shader handle is still returned
        // for linking.
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public static void checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so one check may not report every
        // queued error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkLocation(int location, String label) {
        if (location < 0) {
            Log.e(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // GL reads vertex data from native memory, so the buffer is direct and in native byte
        // order, at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Resets the position to 0 so GL reads from the first element.
        buffer.put(coords).position(0);
        return buffer;
    }

    /** A texture of the target (GL_TEXTURE_2D or the external OES one) with linear filtering. */
    public static int createTextureObject(int textureTarget) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(textureTarget, textures[0]);
        // Linear filtering without mipmaps together with CLAMP_TO_EDGE wrapping is what ES 2.0
        // requires for non-power-of-two textures.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("createTextureObject");
        return textures[0];
    }

    public static int getExternalOESTextureID() {
        return createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public static int createImageTexture(Bitmap bitmap) {
        int texture = createTextureObject(GLES20.GL_TEXTURE_2D);
        // Uploads into the texture that createTextureObject left bound, at mip level 0.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        return texture;
    }

    /** A frame buffer drawing into the (2D) texture, which gets w×h RGBA storage. */
    public static int generateFramebufferForTexture(int texture, int width, int height) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Storage is allocated with null data, so its contents are undefined until something
        // renders into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // Both bindings are cleared so later calls do not write into this texture or frame buffer
        // by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("generateFramebufferForTexture");
        return framebuffers[0];
    }

    public static void deleteTextureId(int[] textures) {
        // Deletes only when the first name is positive, because 0 is never a generated texture
        // name.
        if (textures != null && textures.length > 0 && textures[0] > 0) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
    }

    public static void deleteFBO(int[] framebuffers) {
        if (framebuffers != null && framebuffers.length > 0 && framebuffers[0] > 0) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }
    }

    /** The RGBA pixels of a 2D texture. */
    public static ByteBuffer readPixelsBuffer(int texture, int width, int height) {
        // Four bytes (RGBA) for each pixel; for example, 720×1280 needs 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // GL's origin is bottom-left, so the first row in the buffer is the bottom of the image.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The temporary frame buffer is deleted, but the texture is not.
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        // Rewinds so a reader starts at the first pixel.
        buffer.rewind();
        return buffer;
    }

    /** Turns the matrix about the z axis, around the centre of the unit square. */
    public static void rotate(float[] matrix, int degrees) {
        // Moves the centre to the origin, rotates, and moves it back. For example, 90 degrees
        // takes (1, 0.5) to (0.5, 1).
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
    }

    public static void flip(float[] matrix, boolean x, boolean y) {
        // Mirrors around 0.5 on each chosen axis, so x = 0 maps to 1 and x = 1 maps to 0.
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(matrix, 0, x ? -1f : 1f, y ? -1f : 1f, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
    }

    /**
     * An MVP matrix that fits a texture of texW×texH inside a view of viewW×viewH, keeping its
     * aspect ratio (letterbox).
     */
    public static float[] changeMVPMatrixInside(float viewWidth, float viewHeight, float textureWidth, float textureHeight) {
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        // Any size of 0 or less returns the identity, which stretches the texture to fill the
        // view.
        if (viewWidth <= 0 || viewHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            return mvp;
        }
        // For example, a 1080×1920 view with a 720×720 texture gives scale = min(1.5, 2.667) =
        // 1.5. The scales are then 1 and 0.5625, so the quad fills the width and 56% of the
        // height.
        float scale = Math.min(viewWidth / textureWidth, viewHeight / textureHeight);
        Matrix.scaleM(mvp, 0, textureWidth * scale / viewWidth, textureHeight * scale / viewHeight, 1f);
        return mvp;
    }
}

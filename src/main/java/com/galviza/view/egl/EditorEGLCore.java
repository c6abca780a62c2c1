/*
 * Supplies GLSurfaceView with its EGL context and main window surface, and adds an optional second
 * window surface built from a SurfaceTexture that shares the same display, config and context.
 * createContext records the EGL handles that the other methods use, so it must run before any
 * second-surface call. drawFrame crops a centered region of the bound read surface to the second
 * surface's aspect ratio, blits it there and swaps buffers, while getProjectionMatrix gives an
 * orthographic matrix built from the same two aspect ratios. createAnotherWindowSurface,
 * drawFrame, the makeCurrent variants, release and removeAnotherSurface are synchronized on the
 * instance.
 */
package com.galviza.view.egl;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.galviza.utils.Logger;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EditorEGLCore implements GLSurfaceView.EGLContextFactory, GLSurfaceView.EGLWindowSurfaceFactory {

    private static final String TAG = "TS/egl";

    /**
     * Requested client version; createContext lowers it to 2 when a context of this version cannot
     * be made, and setEGLContextClientVersion only takes effect if called before createContext.
     */
    private int mEGLContextClientVersion = 3;

    private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EGLConfig eglConfig;

    /**
     * EGL_NO_SURFACE marks that no second surface exists; hasAnotherSurface and the drawing
     * methods test against it.
     */
    private EGLSurface secSurface = EGL10.EGL_NO_SURFACE;

    private int secSurfaceWidth;
    private int secSurfaceHeight;

    /**
     * Frame size the cached projection matrix was last built for; zero after a reset, so the next
     * differing size forces a rebuild.
     */
    private int secFrameWidth;
    private int secFrameHeight;

    /**
     * Cached blit source rectangle; null means drawFrame must recompute it from the current
     * second-surface size.
     */
    private Rect mVideoRect;
    private float[] mProjectionMatrix = null;

    /**
     * Scales the video to cover the surface while keeping its aspect, then maps the overflowing
     * part back to video pixels. Example: surface 1080x1920, video 1920x1080 gives ratio 0.5625;
     * since 1920 > 607.5 the scaled size is 3413x1920, cutLeft is 1166, and the rect becomes
     * [655,0]-[1263,1080], a 608x1080 centered strip with the surface's portrait aspect.
     */
    private Rect computeDisplayRect(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        Rect rect = new Rect();

        float floatVideoRatio = videoHeight / (float) videoWidth;

        int realSurfaceWidth;
        int realSurfaceHeight;

        // Surface taller than the video scaled to its width means height is the binding side, so
        // the width overflows; otherwise the height overflows.
        if (surfaceHeight > surfaceWidth * floatVideoRatio) {
            realSurfaceWidth = (int) (surfaceHeight / floatVideoRatio);
            realSurfaceHeight = surfaceHeight;
        } else {
            realSurfaceWidth = surfaceWidth;
            realSurfaceHeight = (int) (surfaceWidth * floatVideoRatio);
        }

        int cutLeft = (realSurfaceWidth - surfaceWidth) / 2;
        int cutTop = (realSurfaceHeight - surfaceHeight) / 2;

        // Dividing by the scaled size before multiplying by the video size converts surface pixels
        // back into video pixels; the int casts truncate, so edges may shift by one pixel.
        int left = (int) (cutLeft / (float) realSurfaceWidth * videoWidth);
        int top = (int) (cutTop / (float) realSurfaceHeight * videoHeight);
        int right = (int) ((cutLeft + surfaceWidth) / (float) realSurfaceWidth * videoWidth);
        int bottom = (int) ((cutTop + surfaceHeight) / (float) realSurfaceHeight * videoHeight);

        rect.set(left, top, right, bottom);
        Logger.i(TAG, String.format(Locale.getDefault(), "从 %dx%d 截取 %dx%d 为 [%d,%d]-%dx%d", videoWidth, videoHeight, surfaceWidth, surfaceHeight, left, top, rect.width(), rect.height()));
        return rect;
    }

    /**
     * Maps the standard EGL error codes to their names; any other value, such as 12345, comes back
     * as hex, "0x3039".
     */
    public static String getErrorString(int error) {
        switch (error) {
            case 0x3000:
                return "EGL_SUCCESS";
            case 0x3001:
                return "EGL_NOT_INITIALIZED";
            case 0x3002:
                return "EGL_BAD_ACCESS";
            case 0x3003:
                return "EGL_BAD_ALLOC";
            case 0x3004:
                return "EGL_BAD_ATTRIBUTE";
            case 0x3005:
                return "EGL_BAD_CONFIG";
            case 0x3006:
                return "EGL_BAD_CONTEXT";
            case 0x3007:
                return "EGL_BAD_CURRENT_SURFACE";
            case 0x3008:
                return "EGL_BAD_DISPLAY";
            case 0x3009:
                return "EGL_BAD_MATCH";
            case 0x300a:
                return "EGL_BAD_NATIVE_PIXMAP";
            case 0x300b:
                return "EGL_BAD_NATIVE_WINDOW";
            case 0x300c:
                return "EGL_BAD_PARAMETER";
            case 0x300d:
                return "EGL_BAD_SURFACE";
            case 0x300e:
                return "EGL_CONTEXT_LOST";
            default:
                return getHex(error);
        }
    }

    /**
     * Integer.toHexString uses two's complement, so -1 becomes "0xffffffff".
     */
    private static String getHex(int value) {
        return "0x" + Integer.toHexString(value);
    }

    /**
     * Only logs the function and error name and returns normally; callers that must stop add their
     * own throw, as createAnotherWindowSurface does.
     */
    public static void throwEglException(String function, int error) {
        Logger.e(TAG, function + " failed: " + getErrorString(error));
    }

    /**
     * 计算矩阵
     *
     * @param matrix        被计算的矩阵
     * @param surfaceWidth  画布的宽
     * @param surfaceHeight 画布的高
     * @param svWidth       画面的宽
     * @param svHeight      画面的高
     */
    public void computeMatrix(float[] matrix, int surfaceWidth, int surfaceHeight, int svWidth, int svHeight) {
        // Shrinks one axis range passed to orthoM by the ratio of the two aspects. Example:
        // surface 1080x1920, picture 1920x1080 gives svRatio 0.5625; 607.5 < 1920, so
        // effectiveRatio is about 0.316 and x spans ±0.316 while y stays ±1.
        float svRatio = ((float) svHeight) / svWidth;
        //目标高 < 画布原始高
        if (surfaceWidth * svRatio < (surfaceHeight)) {
            float effectiveRatio = ((surfaceWidth * svRatio) / (surfaceHeight));
            Matrix.orthoM(matrix, 0, -effectiveRatio, effectiveRatio,
                    -1.0f, 1.0f, 1.0f, -1.0f);
        } else {
            // Width-bound case: the picture scaled to the surface height is compared with the
            // surface width, and the y range is narrowed instead.
            float effectiveRatio = ((1.0f / svRatio * (surfaceHeight)) / (surfaceWidth));
            Matrix.orthoM(matrix, 0, -1.0f, 1.0f,
                    -effectiveRatio, effectiveRatio, 1.0f, -1.0f);
        }
    }

    /**
     * Width and height are not read from the SurfaceTexture; the caller's values drive both the
     * crop rectangle and the projection matrix.
     */
    public synchronized boolean createAnotherWindowSurface(SurfaceTexture surfaceTexture, int width, int height) {
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger.d(TAG, "NOTE: makeCurrent w/o display");
        }

        // Any earlier second surface is destroyed first, so at most one exists at a time.
        if (secSurface != EGL10.EGL_NO_SURFACE) {
            Logger.w(TAG, "第二个surface已存在，将销毁重建");
            egl.eglDestroySurface(eglDisplay, secSurface);
            secSurface = EGL10.EGL_NO_SURFACE;
        }
        Logger.i(TAG, "创建第二个surface-->" + width + "x" + height);
        secSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
        if (secSurface == null) {
            throwEglException("eglCreateWindowSurface", egl.eglGetError());
            throw new RuntimeException("surface was null");
        }
        secSurfaceWidth = width;
        secSurfaceHeight = height;
        // 尺寸变化后重新计算截取区域
        mVideoRect = null;
        return secSurface != EGL10.EGL_NO_SURFACE;
    }

    /**
     * Asks for the configured version and, if EGL returns no context, retries once with version 2;
     * the egl, display and config passed here are kept for the second-surface methods.
     */
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // 创建渲染上下文

        int[] attrib_list = new int[]{
                EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion,
                EGL10.EGL_NONE // 结束标志
        };
        // 没有特定版本
        if (mEGLContextClientVersion == 0) {
            // A null attribute list lets EGL pick its default client version.
            attrib_list = null;
        }
        eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            Logger.w(String.format(Locale.getDefault(), "设备不支持OpenGL ES %d.x,将回滚到-->%d.0", mEGLContextClientVersion, 2));
            mEGLContextClientVersion = 2;
            // 需要降级版本
            attrib_list = new int[]{
                    EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion,
                    EGL10.EGL_NONE // 结束标志
            };
            eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }
        if (eglContext != null) {
            int[] version = new int[1];
            // Logs the version EGL actually granted, which may differ from the one requested.
            egl.eglQueryContext(display, eglContext, EGL_CONTEXT_CLIENT_VERSION, version);
            Logger.i("EGLContext created, client version " + version[0]);
        }

        this.egl = egl;
        this.eglDisplay = display;
        this.eglConfig = eglConfig;
        return eglContext;
    }

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig eglConfig, Object nativeWindow) {
        try {
            // The created surface is kept so makeCurrent and makeCurrentFromRead can bind it; an
            // IllegalArgumentException from EGL is logged and turned into a null result.
            eglSurface = egl.eglCreateWindowSurface(display, eglConfig, nativeWindow, null);
            this.eglConfig = eglConfig;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "eglCreateWindowSurface", e);
            eglSurface = null;
        }
        return eglSurface;
    }


    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            Logger.e(TAG, "display:" + display + " context: " + context);
            throwEglException("eglDestroyContex", egl.eglGetError());
        }
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }

    /**
     * The width and height are the source frame size used for cropping; the rectangle is computed
     * once and reused until a new second surface clears it.
     */
    public synchronized void drawFrame(int width, int height) {
        if (mVideoRect == null) {
            mVideoRect = computeDisplayRect(secSurfaceWidth, secSurfaceHeight, width, height);
        }
        if (secSurface == EGL10.EGL_NO_SURFACE) {
            return;
        }
        // Copies from the framebuffer bound for reading to the one bound for drawing, so after
        // makeCurrentFromRead it reads the main surface and writes the second one; GL_NEAREST does
        // no filtering when sizes differ.
        GLES30.glBlitFramebuffer(
                mVideoRect.left, mVideoRect.top, mVideoRect.right, mVideoRect.bottom,
                0, 0, secSurfaceWidth, secSurfaceHeight,
                GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST
        );
        int ret = GLES30.glGetError();
        if (ret != GLES30.GL_NO_ERROR) {
            Logger.e(TAG, "ERROR: glBlitFramebuffer failed: 0x" + Integer.toHexString(ret));
        }
        // Presents the blitted frame on the second surface only; the main surface is not swapped
        // here.
        egl.eglSwapBuffers(eglDisplay, secSurface);
    }

    public int getEGLContextClientVersion() {
        return mEGLContextClientVersion;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public EGLSurface getEglSurface() {
        return eglSurface;
    }

    /**
     * Returns one shared array that is rebuilt in place only when the frame size changes; a 0x0
     * frame right after a reset keeps the identity matrix.
     */
    public float[] getProjectionMatrix(int frameWidth, int frameHeight) {
        if (mProjectionMatrix == null) {
            mProjectionMatrix = new float[16];
            Matrix.setIdentityM(mProjectionMatrix, 0);
        }
        if (secFrameWidth != frameWidth || secFrameHeight != frameHeight) {
            secFrameWidth = frameWidth;
            secFrameHeight = frameHeight;
            computeMatrix(mProjectionMatrix, secSurfaceWidth, secSurfaceHeight, frameWidth, frameHeight);
        }
        return mProjectionMatrix;
    }

    public int getSecSurfaceHeight() {
        return secSurfaceHeight;
    }

    public int getSecSurfaceWidth() {
        return secSurfaceWidth;
    }

    public boolean hasAnotherSurface() {
        return secSurface != EGL10.EGL_NO_SURFACE;
    }

    public synchronized void makeCurrent() {
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger.e(TAG, "NOTE: makeCurrent w/o display");
        }
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface,
                eglSurface, eglContext)) {
            throwEglException("eglMakeCurrent", egl.eglGetError());
        }
    }

    /**
     * Draws into the second surface while reading from the main surface, which is the binding
     * drawFrame's blit needs; without a display or second surface it returns without changing the
     * current binding.
     */
    public synchronized void makeCurrentFromRead() {
        if (eglDisplay == EGL10.EGL_NO_DISPLAY
                || secSurface == EGL10.EGL_NO_SURFACE) {
            Logger.e(TAG, "NOTE: makeCurrent w/o display");
            return;
        }

        if (!egl.eglMakeCurrent(eglDisplay, secSurface,
                eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent(draw,read) failed");
        }

    }

    /**
     * Binds the second surface for both drawing and reading, so rendering and buffer swaps target
     * it alone.
     */
    public synchronized void makeCurrentSecondSurface() {
        if (secSurface == EGL10.EGL_NO_SURFACE) {
            Logger.e(TAG, "NOTE: makeCurrent w/o display");
        }

        if (!egl.eglMakeCurrent(eglDisplay, secSurface,
                secSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent Second Surface failed");
        }
    }

    /**
     * Only the second surface is destroyed here; the context and main surface references are just
     * cleared, and the cached crop rectangle is kept.
     */
    public synchronized void release() {
        Logger.i(TAG, "-----------EGLCore destory------------");
        if (secSurface != EGL10.EGL_NO_SURFACE) {
            egl.eglDestroySurface(eglDisplay, secSurface);
            secSurface = EGL10.EGL_NO_SURFACE;
        }

        secSurfaceHeight = secSurfaceWidth = secFrameHeight = secFrameWidth = 0;
        mProjectionMatrix = null;
        egl = null;
        eglDisplay = null;
        eglContext = null;
        eglSurface = null;
        eglConfig = null;
    }

    /**
     * Clearing the frame size and matrix makes the next getProjectionMatrix call rebuild from
     * fresh sizes.
     */
    public synchronized void removeAnotherSurface() {
        if (secSurface != EGL10.EGL_NO_SURFACE) {
            Logger.d(TAG, "销毁第二个surface");
            egl.eglDestroySurface(eglDisplay, secSurface);
            secSurface = EGL10.EGL_NO_SURFACE;
            secSurfaceHeight = secSurfaceWidth = 0;
            secFrameHeight = secFrameWidth = 0;
            mProjectionMatrix = null;
        }
    }

    public void setEGLContextClientVersion(int EGLContextClientVersion) {
        this.mEGLContextClientVersion = EGLContextClientVersion;
    }

    public boolean swapSecondSurfaceBuffers() {
        if (secSurface == EGL10.EGL_NO_SURFACE) {
            Logger.e(TAG, "NOTE: swapBuffers w/o surface");
        }
        // Swaps the second surface whatever the check above found; a false result is logged and
        // returned to the caller.
        boolean result = egl.eglSwapBuffers(eglDisplay, secSurface);
        if (!result) {
            /**
             * For failure cases, a return value of EGL_FALSE is
             * returned. Further information about the failure can be obtained
             * by the client by a call to eglGetError.
             */
            Logger.e(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    /**
     * Binds the given surface for both drawing and reading with the shared context, which lets
     * callers render into surfaces not owned by this class.
     */
    public synchronized void makeCurrent(EGLSurface surface) {
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            // called makeCurrent() before create?
            Logger.d(TAG, "NOTE: makeCurrent w/o display");
        }
        if (!egl.eglMakeCurrent(eglDisplay, surface,
                surface, eglContext)) {
            throwEglException("eglMakeCurrent", egl.eglGetError());
        }
    }
}

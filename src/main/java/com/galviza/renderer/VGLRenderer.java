/*
 * Draws video frames from an external OES texture onto a GLSurfaceView, with optional rotation,
 * translation and scale. The constructor installs this object as the renderer in on-demand mode;
 * each frame that arrives on the master SurfaceTexture requests a render, and onDrawFrame latches
 * it and draws either a texture returned by the listener or the OES texture itself.
 * onSurfaceCreated releases and rebuilds all GL objects, so the master and slave Surfaces given to
 * producers are replaced each time and the listener is notified. onDrawFrame draws only the master
 * texture; slave frames are only latched on the GL thread.
 */
package com.galviza.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.galviza.filter.VideoProcessor;
import com.galviza.renderer.gles.ProgramTexture2d;
import com.galviza.renderer.gles.ProgramTextureOES;
import com.galviza.renderer.gles.core.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders video frames from a SurfaceTexture into a GLSurfaceView.
 *
 */
@Deprecated
public class VGLRenderer implements GLSurfaceView.Renderer {

  final String TAG = VGLRenderer.class.getName();
  private Context mContext;
  private GLSurfaceView mGLSurfaceView;
  private SurfaceTexture mSurfaceTexture;
  private Surface mSurface;
  private int mVideoTextureId;
  private boolean slaveSurface;
  private ProgramTexture2d mProgramTexture2d;
  private ProgramTextureOES mProgramTextureOes;

  // 从第二路获取帧
  private SurfaceTexture mSurfaceTexture1;
  private Surface mSurface1;
  private int mVideoTextureId1;

  private OnRendererEventListener mOnRendererEventListener;
  /**
   * Built in onSurfaceChanged; onDrawFrame clones it every frame so translation does not build up
   * across frames.
   */
  private float[] mMvpMatrix;
  private final float[] mRotationMatrix = new float[16];
  private final float[] mScaleMatrix = new float[16];
  private final float[] matrix = new float[16];
  private float mAngle = 0;
  private float mScale = 1f;
  private float mTranslateMatrix[];
  private float mTranslateX = 0.0f;
  private float mTranslateY = 0.0f;

  /**
   * These defaults size the SurfaceTexture buffers only until onSurfaceChanged has run; after that
   * they hold the view size.
   */
  private int mVideoWidth = 720;
  private int mVideoHeight = 1280;
  private int mVideoRotation = 0;
  /**
   * getTransformMatrix overwrites this before every draw, so these starting values never reach a
   * draw call.
   */
  private float[] mTexMatrix = {0.0f, 1.0f, 0.0f, 0.0f,
      1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 1.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 1.0f};
  private int mViewWidth;
  private int mViewHeight;

  private VideoProcessor videoProcessor;

  public VGLRenderer(GLSurfaceView view, Context context, boolean slaveSurface,
      OnRendererEventListener listener) {
    this.mContext = context;
    this.mGLSurfaceView = view;
    this.slaveSurface = slaveSurface;
    mOnRendererEventListener = listener;
    // GLSurfaceView needs the client version before setRenderer, and the render mode only after
    // it.
    this.mGLSurfaceView.setEGLContextClientVersion(GlUtil.getSupportGLVersion(mContext));
    this.mGLSurfaceView.setRenderer(this);
    this.mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  /**
   * Creates the GL programs, the video texture and its surface.
   */
  private void createSurface() {
    //init Program

    mProgramTexture2d = new ProgramTexture2d();
    mProgramTextureOes = new ProgramTextureOES();
    mVideoTextureId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    mSurfaceTexture = new SurfaceTexture(mVideoTextureId);
    mSurfaceTexture.setDefaultBufferSize(mVideoWidth, mVideoHeight);
    // The master listener only asks for a render; the frame is latched in onDrawFrame on the GL
    // thread.
    mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
      @Override
      public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mGLSurfaceView.requestRender();
      }
    });
    mSurface = new Surface(mSurfaceTexture);

    if (slaveSurface) {
      createSlaveSurface();
    }
  }

  public void createSlaveSurface() {
    mVideoTextureId1 = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    mSurfaceTexture1 = new SurfaceTexture(mVideoTextureId1);
    mSurfaceTexture1.setDefaultBufferSize(mVideoWidth, mVideoHeight);
    mSurfaceTexture1.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
      @Override
      public void onFrameAvailable(final SurfaceTexture surfaceTexture) {

        // updateTexImage needs the GL context, so it is queued onto the GL thread; the identity
        // check skips frames from a SurfaceTexture that a release and rebuild has since replaced.
        mGLSurfaceView.queueEvent(new Runnable() {
          @Override
          public void run() {
            if (mSurfaceTexture1 == surfaceTexture) {
              surfaceTexture.updateTexImage();
            }
          }
        });
      }
    });
    mSurface1 = new Surface(mSurfaceTexture1);
  }

  /**
   * Creates the surfaces once the GL surface exists.
   */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    // Releasing first drops objects left from an earlier context before new ones are created.
    release();
    createSurface();
    // The listener is told only once a master Surface exists for it to use.
    if (mOnRendererEventListener != null && mSurface != null) {
      mOnRendererEventListener.onSurfaceCreated();
    }
  }

  /**
   * Updates the viewport and the MVP matrix when the surface size changes.
   *
   * @param gl GL10.
   * @param width Surface width
   * @param height Surface height
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    // The video size is replaced by the view size, so the MVP matrix fits content of the view's
    // own size.
    this.mVideoHeight = height;
    this.mVideoWidth = width;

    GLES20.glViewport(0, 0, width, height);

    // Rotations that are multiples of 180 keep width and height in order, and other rotations swap
    // them; with rotation 0 the view size is passed through unchanged.
    boolean isVideoSizeEqual = mVideoRotation % 180 == 0;

    mMvpMatrix = GlUtil.changeMVPMatrixInside(mVideoWidth, mVideoHeight,
        isVideoSizeEqual ? mVideoWidth : mVideoHeight, isVideoSizeEqual ? mVideoHeight : mVideoWidth);

    if (mOnRendererEventListener != null) {
      mOnRendererEventListener.onSurfaceChanged(width, height, mVideoWidth, mVideoHeight,
          mVideoRotation);
    }
    StringBuilder log = new StringBuilder();
    log.append("onSurfaceChanged()");
    log.append(" width:");
    log.append(width);
    log.append(", height:");
    log.append(height);
    log.append(", videoWidth:");
    log.append(mVideoWidth);
    log.append(", videoHeight:");
    log.append(mVideoHeight);
    log.append(", videoRotation:");
    log.append(mVideoRotation);
  }

  /**
   * Draws the current video frame with rotation, translation and scale applied.
   *
   * @param gl GL10
   */
  @Override
  public void onDrawFrame(GL10 gl) {
    final float[] scratch = new float[16];

    if (mProgramTexture2d == null || mProgramTextureOes == null) {
      return;
    }

    if (mSurfaceTexture == null) {
      return;
    }

    // The final matrix is MVP·T·R·S, so each vertex is scaled, then rotated about the origin, then
    // translated.
    mTranslateMatrix = mMvpMatrix.clone();

    // 设置旋转
    Matrix.setRotateM(mRotationMatrix, 0, mAngle, 0.0f, 0.0f, 1.0f);

    // 设置平移
    Matrix.translateM(mTranslateMatrix, 0, mTranslateX, mTranslateY, 0.0f);

    // Combine the rotation matrix with the translation matrix
    Matrix.multiplyMM(scratch, 0, mTranslateMatrix, 0, mRotationMatrix, 0);

    // Apply the scale
    Matrix.scaleM(matrix, 0, scratch, 0, mScale, mScale, 1.f);

    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    try {
      // updateTexImage can throw after the texture or context is gone; the frame is then logged
      // and skipped.
      mSurfaceTexture.updateTexImage();
      //获取SurfaceTexture纹理坐标
      mSurfaceTexture.getTransformMatrix(mTexMatrix);
    } catch (Exception e) {
      Log.e(TAG, "onDrawFrame: ", e);
      return;
    }

    // Any id above 0 from the listener is drawn as a 2D texture; with no listener, or a return of
    // 0 or less, the raw OES frame is drawn.
    int videoTextId = -1;
    if (mOnRendererEventListener != null) {
      videoTextId = mOnRendererEventListener.onDrawFrame(
          mVideoTextureId, mVideoWidth, mVideoHeight, mSurfaceTexture.getTimestamp());
    }
    if (videoTextId > 0) {
      mProgramTexture2d.drawFrame(videoTextId, mTexMatrix, matrix);
    } else {
      mProgramTextureOes.drawFrame(mVideoTextureId, mTexMatrix, matrix);
    }
  }

  /**
   * Releases the surfaces, textures and programs.
   */
  public void release() {

    // Each object is nulled or zeroed after release, so a second call does nothing; the texture
    // and program deletes need the GL context, as in onSurfaceCreated.
    if (mSurfaceTexture != null) {
      mSurfaceTexture.release();
      mSurfaceTexture = null;
    }

    if (mSurfaceTexture1 != null) {
      mSurfaceTexture1.release();
      mSurfaceTexture1 = null;
    }

    if (mSurface != null) {
      mSurface.release();
      mSurface = null;
    }

    if (mSurface1 != null) {
      mSurface1.release();
      mSurface1 = null;
    }

    if (mVideoTextureId != 0) {
      GLES20.glDeleteTextures(1, new int[]{mVideoTextureId}, 0);
      mVideoTextureId = 0;
    }

    if (mVideoTextureId1 != 0) {
      GLES20.glDeleteTextures(1, new int[]{mVideoTextureId1}, 0);
      mVideoTextureId1 = 0;
    }

    if (mProgramTexture2d != null) {
      mProgramTexture2d.release();
      mProgramTexture2d = null;
    }

    if (mProgramTextureOes != null) {
      mProgramTextureOes.release();
      mProgramTextureOes = null;
    }
  }

  /**
   * Runs r on the GL thread, where GL calls and updateTexImage are valid.
   */
  public void glQueueEvent(Runnable r) {
    mGLSurfaceView.queueEvent(r);
  }

  public void requestRender() {
    mGLSurfaceView.requestRender();
  }

  public void setRotationAngle(float angle) {
    this.mAngle = angle;
  }

  public void setScaleFactor(float scaleFactor) {
    this.mScale = scaleFactor;
  }

  public float getScaleFactor() {
    return mScale;
  }

  public float getRotationAngle() {
    return this.mAngle;
  }

  public void setTranslate(float translateX, float translateY) {
    this.mTranslateX = translateX;
    this.mTranslateY = translateY;
  }

  public float getTranslateX() {
    return mTranslateX;
  }

  public float getTranslateY() {
    return mTranslateY;
  }

  /**
   * Null before the first onSurfaceCreated, and a new Surface after each one, so producers must
   * take it again after the listener's onSurfaceCreated.
   */
  public Surface getMasterSurface() {
    return this.mSurface;
  }

  public Surface getSlaveSurface() {
    return this.mSurface1;
  }

  /**
   * Callbacks for renderer events.
   */
  public interface OnRendererEventListener {

    /**
     * Returning a 2D texture id above 0 replaces the OES frame for this draw; 0 or less keeps the
     * OES frame.
     */
    public int onDrawFrame(int textureId, int textureWidth, int textureHeight, long timestamp);

    public void onSurfaceCreated();

    public void onSurfaceDestroy();

    public void onSurfaceChanged(int width, int height, int videoWidth, int videoHeight,
        int videoRotation);
  }

  public int getVideoWidth() {
    return mVideoWidth;
  }

  public int getVideoHeight() {
    return mVideoHeight;
  }

  public void setVideoProcessor(VideoProcessor videoProcessor) {
    this.videoProcessor = videoProcessor;
  }

  public int getMasterSurfaceTextureId() {
    return mVideoTextureId;
  }

  public int getSlaveSurfaceTextureId() {
    return mVideoTextureId1;
  }
}

/*
 * Drives a camera preview and recording pipeline through a native video-edit engine, rendering
 * either on a GLSurfaceView or, through native render calls, on a plain SurfaceView. On the GL
 * path the engine delivers processed camera textures through a callback that stores the texture ID
 * and requests a render. onDrawFrame then optionally stamps a logo, copies the frame into a fresh
 * texture handed back to the engine, and draws it to the screen. A capture-state field links the
 * recording methods to drawing: stopping a recording makes the next output frame the saved last
 * frame, which can then be blended over the live preview. Orientation changes and surface
 * lifecycle events are forwarded to native code, and resetCamera rebuilds engine and GL resources
 * after a size change.
 */
package com.yixia.videoedit.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.RxAction;
import unnamed.Timer;

public class YXAndroidCameraRender implements GLSurfaceView.Renderer, SurfaceHolder.Callback {
    private static final String TAG = "YXAndroidCameraRender";
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    private float ratio;
    private SurfaceView m_renderSurfaceView = null;
    private SurfaceView m_previewForBufferSurfaceView = null;
    GLSurfaceView m_glRenderSurfaceView = null;
    YXVideoEditInterface m_videoEdit = null;
    private Activity m_activity = null;
    private YXAndroidDisplayListener m_displayListener = null;
    private boolean m_bCanStartCapure = false;
    private int m_iSurfaceWidth;
    private int m_iSurfaceHeight;
    /**
     * Camera index passed to the engine; switchCamera cycles it over the count from
     * Camera.getNumberOfCameras().
     */
    int m_nCameraIndex = 1;
    /**
     * Guards surfaceDestroyed so renderDestroy runs once per created surface, even though both
     * SurfaceViews share this callback; set back to false on each surface creation.
     */
    private boolean m_bRederDestoyed = false;
    private SurfaceHolder m_previewHoder = null;
    private YXDirectDrawer m_drawer = null;
    private YXFBODrawer m_fboDrawer = null;
    private YXFBOMixDrawer m_fboMixDrawer = null;
    private OrientationEventListener m_orientationListener = null;
    private boolean m_bUseLogo = false;
    private int m_logoPos = 0;
    private OnCameraChangedListener mOnCameraChangedListener;

    public interface OnCameraChangedListener {
        void onCameraChanged(boolean success, int cameraIndex);
    }

    /**
     * Written by the texture-ready callback and cleared to 0 by onDrawFrame once consumed, so each
     * delivered texture is processed once; 0 means nothing is pending.
     */
    public int mTextureID = 0;
    public int mfaceCompleteTexID = 0;
    /**
     * Set by the same callback: true sends the frame through the output path that also draws to
     * screen, false only runs the FBO pass and returns the result to the engine.
     */
    boolean m_drawOutput = false;

    private boolean m_useGhost = false;
    /**
     * Holds the frame copied when a recording stops; it is the second input of the ghost mix.
     */
    private int[] m_lastFrameTexID = null;
    /**
     * States of m_captureState. The recording methods set RECORDING or STOPRECORDING, and
     * onDrawFrame moves STOPRECORDING to PREVIEW after saving the last frame. Surface creation and
     * camera switches set INITPREVIEW, in which no ghost mix is drawn.
     */
    private int CATTURE_RECORD_STATUS_INITPREVIEW = 0;
    private int CATTURE_RECORD_STATUS_PREVIEW = 1;
    private int CATTURE_RECORD_STATUS_RECORDING = 2;
    private int CATTURE_RECORD_STATUS_STOPRECORDING = 3;
    private int m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;
    /**
     * Single framebuffer bound while the logo is added and frames are copied in onDrawFrame.
     */
    protected int[] mFrameBuffers = null;
    private int[] m_logoTexID = null;

    /**
     * Only one of the two render views is kept, and the GL one takes precedence. Below API 16, or
     * whenever a buffer-preview view is passed, that view is required. If it is null the
     * constructor returns early, so the activity, engine, listeners and surface callbacks are
     * never set up.
     */
    public YXAndroidCameraRender(int nCameraIndex, int nVideoWidth, int nVideoHeight, GLSurfaceView glRenderSurfaceView, SurfaceView renderSurfaceView, SurfaceView previewForBufferSurfaceView, Activity activity, YXVideoEditInterface videoEdit) {
        this.m_nVideoWidth = nVideoWidth;
        this.m_nVideoHeight = nVideoHeight;
        if (glRenderSurfaceView != null) {
            this.m_glRenderSurfaceView = glRenderSurfaceView;
        } else {
            this.m_renderSurfaceView = renderSurfaceView;
        }
        if (!canCapureWithSurfaceTexture() || previewForBufferSurfaceView != null) {
            if (previewForBufferSurfaceView == null) {
                Log.e(TAG, "capture buffer but surfaceview is null");
                return;
            } else {
                this.m_previewForBufferSurfaceView = previewForBufferSurfaceView;
                this.m_previewHoder = this.m_previewForBufferSurfaceView.getHolder();
            }
        }
        this.m_activity = activity;
        this.m_videoEdit = videoEdit;
        this.m_nCameraIndex = nCameraIndex;
        new StringBuilder("YXAndroidCameraRender nCameraIndex: ").append(this.m_nCameraIndex);
        // The display listener starts with the same camera index; startCapture and switchCamera
        // keep it in sync.
        this.m_displayListener = new YXAndroidDisplayListener(this.m_nCameraIndex, this.m_activity);
        initSurfaceView();
        initOrientationListener();
    }

    OnSurfaceCreatedListener mSurfaceCreatedListener;

    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener listener) {
        mSurfaceCreatedListener = listener;
    }

    private boolean isFirstFrame = true;

    /**
     * Makes the next drawn frame fire the surface-created listener again; resetCamera does the
     * same.
     */
    public void resetFrameState() {
        isFirstFrame = true;
    }

    public interface OnSurfaceCreatedListener {
        void onSurfaceCreated();
    }

    /**
     * Lazily creates the framebuffer, the logo texture and the last-frame texture, and returns the
     * logo texture ID. The null checks make repeat calls no-ops until deleteGLResources clears the
     * arrays. Both textures get videoWidth by videoHeight storage with no initial pixels, so they
     * must be written before being sampled. Must run on the GL thread with a current context, as
     * onSurfaceCreated does.
     */
    public int initGLResources(int videoWidth, int videoHeight) {
        if (mFrameBuffers == null) {
            mFrameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        }
        if (m_logoTexID == null) {
            this.m_logoTexID = new int[1];
            GLES20.glGenTextures(1, this.m_logoTexID, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_logoTexID[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10240, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10241, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10242, 33071.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10243, 33071.0f);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, 6408, videoWidth, videoHeight, 0, 6408, 5121, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (this.m_lastFrameTexID == null) {
            this.m_lastFrameTexID = new int[1];
            GLES20.glGenTextures(1, this.m_lastFrameTexID, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.m_lastFrameTexID[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10240, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10241, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10242, 33071.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10243, 33071.0f);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, 6408, videoWidth, videoHeight, 0, 6408, 5121, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return this.m_logoTexID[0];
    }

    public void setOnCameraChangedListener(OnCameraChangedListener l) {
        this.mOnCameraChangedListener = l;
    }


    /**
     * Frees what initGLResources made and nulls the arrays so a later initGLResources recreates
     * them; the three drawers are also asked to free theirs. resetCamera queues this call so the
     * GL calls run on the render thread.
     */
    public void deleteGLResources() {
        if (this.m_logoTexID != null) {
            GLES20.glDeleteTextures(1, this.m_logoTexID, 0);
            this.m_logoTexID = null;
        }
        if (this.m_lastFrameTexID != null) {
            GLES20.glDeleteTextures(1, this.m_lastFrameTexID, 0);
            this.m_lastFrameTexID = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        if (this.m_drawer != null) {
            this.m_drawer.deleteGLResources();
        }
        if (this.m_fboDrawer != null) {
            this.m_fboDrawer.deleteGLResources();
        }
        if (this.m_fboMixDrawer != null) {
            this.m_fboMixDrawer.deleteGLResources();
        }
    }

    /**
     * Loops because glGetError returns one flag per call; it drains every pending error and logs
     * each with the operation label.
     */
    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        while (error != 0) {
            Log.e(TAG, op + ", glError (0x" + error + ")");
            error = GLES20.glGetError();
        }
    }

    /**
     * Allocates a new video-sized texture on each call. onDrawFrame calls it once per output frame
     * to get the texture handed to onFaceProcessComplete. The texture is left bound to
     * GL_TEXTURE_2D on return.
     */
    public int genCustomTextures() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        checkGlError("glBindTexture");
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10241, 9728.0f);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, 10240, 9729.0f);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 10242, 33071);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 10243, 33071);
        checkGlError("glTexParameter");
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, 6408, this.m_nVideoWidth, this.m_nVideoHeight, 0, 6408, 5121, null);
        return textures[0];
    }

    /**
     * Runs on the GL thread whenever a new EGL context is made, including after resetCamera. Order
     * matters: the engine is initialised, then drawers and GL resources are built at the current
     * video size, then the surface size is reported before the preview starts. The surface size is
     * the last value from onSurfaceChanged, 0 on the first creation.
     */
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        Log.e(TAG, "onSurfaceCreated ");
        // Without a buffer-preview view the native side receives a null holder; with one, its
        // holder is passed instead.
        if (this.m_previewForBufferSurfaceView == null) {
            setSurfaceHolder(null);
        }
        if (this.m_previewHoder != null) {
            setSurfaceHolder(this.m_previewHoder);
        }
        this.m_glRenderSurfaceView.getHolder().getSurface();
        this.m_videoEdit.initEngine(true);
        this.m_drawer = new YXDirectDrawer(false, this.m_nVideoWidth, this.m_nVideoHeight);
        this.m_fboDrawer = new YXFBODrawer(false, this.m_nVideoWidth, this.m_nVideoHeight);
        this.m_fboMixDrawer = new YXFBOMixDrawer(this.m_nVideoWidth, this.m_nVideoHeight);
        initGLResources(this.m_nVideoWidth, this.m_nVideoHeight);
        this.m_bRederDestoyed = false;
        this.m_bCanStartCapure = true;
        this.m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;
        this.m_videoEdit.notifySurfaceSize(this.m_iSurfaceWidth, this.m_iSurfaceHeight);
        this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);
        Log.e(TAG, "onSurfaceCreated start capture");
    }

    /**
     * Stores the surface size, which onDrawFrame uses to restore the viewport before drawing to
     * screen, and reports it to the engine.
     */
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Log.e(TAG, "width = " + width + ", height = " + height);
        this.m_iSurfaceWidth = width;
        this.m_iSurfaceHeight = height;
        this.m_videoEdit.notifySurfaceSize(this.m_iSurfaceWidth, this.m_iSurfaceHeight);
    }

    public void savePic() {
        this.m_drawer.save();
    }

    public void onDrawFrame(GL10 gl) {
        int mDrawTexture;
        if (this.m_drawOutput) {
            if (this.mTextureID != 0) {
                this.mfaceCompleteTexID = mTextureID;
                // The logo and copy steps render into the shared framebuffer at video size;
                // binding 0 later switches back to the screen.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
                boolean isLogoDone = false;
                if (this.m_bUseLogo) {
                    // The engine draws the logo onto the processed frame into m_logoTexID. If it
                    // returns false, or logos are off, the else branch uses the unstamped frame
                    // instead.
                    isLogoDone = this.m_videoEdit.addLogoAfterFaceProcess(this.mfaceCompleteTexID, this.m_logoTexID[0]);
                }
                if (isLogoDone) {
                    mDrawTexture = this.m_logoTexID[0];
                    mTextureID = 0;
                    this.m_drawOutput = false;
                    // A fresh texture each frame gives the engine its own copy, while the
                    // on-screen texture may be replaced by the mix.
                    int tmpID = genCustomTextures();
                    GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);
                    // Right after a recording stops, this frame is saved once as the last frame
                    // and the state moves to PREVIEW, so later preview frames can be blended with
                    // it.
                    if (this.m_captureState == this.CATTURE_RECORD_STATUS_STOPRECORDING) {
                        this.m_fboDrawer.copyTex(this.m_logoTexID[0], this.m_lastFrameTexID[0]);
                        this.m_captureState = this.CATTURE_RECORD_STATUS_PREVIEW;
                    }
                    // In PREVIEW with ghost mix on, the screen shows the blend of the live frame
                    // and the saved one; the engine still receives the unblended copy made below.
                    if (this.m_captureState == this.CATTURE_RECORD_STATUS_PREVIEW && this.m_useGhost) {
                        mDrawTexture = this.m_fboMixDrawer.draw(this.m_logoTexID[0], this.m_lastFrameTexID[0]);
                    }
                    this.m_fboDrawer.copyTex(this.m_logoTexID[0], tmpID);
                    this.m_videoEdit.onFaceProcessComplete(tmpID);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(0, 0, this.m_iSurfaceWidth, this.m_iSurfaceHeight);
                    this.m_drawer.draw(mDrawTexture, this.m_iSurfaceWidth, this.m_iSurfaceHeight, 0);
                } else {
                    // Same sequence as the logo branch, with the processed frame itself in place
                    // of the logo texture.
                    mDrawTexture = this.mfaceCompleteTexID;
                    mTextureID = 0;
                    this.m_drawOutput = false;
                    int tmpID = genCustomTextures();
                    GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);
                    if (this.m_captureState == this.CATTURE_RECORD_STATUS_STOPRECORDING) {
                        this.m_fboDrawer.copyTex(this.mfaceCompleteTexID, this.m_lastFrameTexID[0]);
                        this.m_captureState = this.CATTURE_RECORD_STATUS_PREVIEW;
                    }
                    if (this.m_captureState == this.CATTURE_RECORD_STATUS_PREVIEW && this.m_useGhost) {
                        mDrawTexture = this.m_fboMixDrawer.draw(this.mfaceCompleteTexID, this.m_lastFrameTexID[0]);
                    }
                    this.m_fboDrawer.copyTex(this.mfaceCompleteTexID, tmpID);
                    this.m_videoEdit.onFaceProcessComplete(tmpID);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(0, 0, this.m_iSurfaceWidth, this.m_iSurfaceHeight);
                    this.m_drawer.draw(mDrawTexture, this.m_iSurfaceWidth, this.m_iSurfaceHeight, 0);
                }
            }
        } else if (this.mTextureID != 0) {
            // Non-output path: the pending texture is drawn through the FBO drawer at video size
            // and the result goes back to the engine; nothing is drawn to the screen this frame.
            GLES20.glViewport(0, 0, this.m_nVideoWidth, this.m_nVideoHeight);
            this.mfaceCompleteTexID = this.m_fboDrawer.draw(this.mTextureID);
            mTextureID = 0;
            this.m_videoEdit.onFaceProcessComplete(this.mfaceCompleteTexID);
        }


        // After the first drawn frame since creation or reset, the listener is notified once from
        // a timer callback rather than inside this GL call. resetFrameState or resetCamera rearms
        // it.
        if (mSurfaceCreatedListener != null) {
            if (isFirstFrame) {
                isFirstFrame = false;
                Timer.delay(TimeUnit.MILLISECONDS)
                        .subscribe(new RxAction<Long>() {
                            @Override
                            public void call(Long aLong) {
                                mSurfaceCreatedListener.onSurfaceCreated();
                            }
                        });
            }
        }
    }

    int count = 0;
    long startTime = 0L;
    long endTime = 0L;
    float beginTime = 0.0f;
    float endedTime = 0.0f;


    /**
     * Detaches the engine callback, the display and orientation listeners and the surface
     * callbacks, then drops references; GL resources are not deleted here.
     */
    public void onDestroy() {
        if (this.m_videoEdit != null) {
            this.m_videoEdit.removeTexReadyCallback();
            this.m_videoEdit = null;
        }
        if (this.m_displayListener != null) {
            this.m_displayListener.release();
            this.m_displayListener = null;
        }
        this.m_glRenderSurfaceView = null;
        if (this.m_activity != null) {
            this.m_activity = null;
        }
        if (this.m_renderSurfaceView != null) {
            this.m_renderSurfaceView.getHolder().removeCallback(this);
        }
        if (this.m_previewForBufferSurfaceView != null) {
            this.m_previewForBufferSurfaceView.getHolder().removeCallback(this);
        }
        if (mSurfaceCreatedListener != null) {
            mSurfaceCreatedListener = null;
        }
        if (mOnCameraChangedListener != null) {
            mOnCameraChangedListener = null;
        }
        if (m_orientationListener != null) {
            m_orientationListener.disable();
            m_orientationListener = null;
        }
    }

    public void useGhostMix(boolean use) {
        this.m_useGhost = use;
    }

    /**
     * On the GL path the engine's texture-ready callback is registered before the renderer. Each
     * delivered texture stores its ID and output flag and asks the view to render, using an OpenGL
     * ES 2 context with this object as renderer. On the other path the render view's holder
     * reports to surfaceCreated and surfaceDestroyed, and a buffer-preview view, when present,
     * reports to them too.
     */
    private void initSurfaceView() {
        if (this.m_glRenderSurfaceView != null) {
            this.m_glRenderSurfaceView.setKeepScreenOn(true);
            this.m_videoEdit.setTexReadyCallback(new YXVideoEditInterface.IYXTexReadyCallback() {
                public void notifyTexReady(int textureID, boolean bDrawOuput) {
                    YXAndroidCameraRender.this.m_drawOutput = bDrawOuput;
                    YXAndroidCameraRender.this.mTextureID = textureID;
                    YXAndroidCameraRender.this.m_glRenderSurfaceView.requestRender();
                }
            });
            this.m_glRenderSurfaceView.setEGLContextClientVersion(2);
            this.m_glRenderSurfaceView.setRenderer(this);
            this.m_glRenderSurfaceView.setRenderMode(0);
        } else {
            this.m_renderSurfaceView.setKeepScreenOn(true);
            this.m_renderSurfaceView.getHolder().addCallback(this);
        }
        if (this.m_previewForBufferSurfaceView != null) {
            this.m_previewForBufferSurfaceView.getHolder().addCallback(this);
        }
    }

    /**
     * The display listener and stored index change before the engine call, so unlike switchCamera
     * they are updated even if starting the preview fails.
     */
    public boolean startCapture(int camera) {
        this.m_displayListener.setCameraID(camera);
        this.m_nCameraIndex = camera;
        return this.m_videoEdit.startCapturePreview(camera, this.m_nVideoWidth, this.m_nVideoHeight);
    }

    /**
     * Buckets the sensor angle into the nearest right angle and passes it to native code with the
     * current camera index. For example, 30 and 330 give 0, 100 gives 90, 135 and 225 give 180,
     * and 226 gives 270; readings of -1 are skipped.
     */
    private void initOrientationListener() {
        this.m_orientationListener = new OrientationEventListener(this.m_activity, 3) {
            public void onOrientationChanged(int orientation) {
                int newOrientation;
                if (orientation != -1) {
                    if (orientation <= 45 || orientation >= 315) {
                        newOrientation = 0;
                    } else if (orientation < 135) {
                        newOrientation = 90;
                    } else if (orientation <= 225) {
                        newOrientation = 180;
                    } else {
                        newOrientation = 270;
                    }
                    YXAndroidCameraRender.this.notifyOrientationChanged(YXAndroidCameraRender.this.m_nCameraIndex, newOrientation);
                }
            }
        };
        // Enabled only when the sensor can report; surfaceCreated re-enables it and
        // surfaceDestroyed disables it.
        if (this.m_orientationListener.canDetectOrientation()) {
            this.m_orientationListener.enable();
            Log.e(TAG, "orientation listener enabled");
        } else {
            this.m_orientationListener.disable();
            Log.e(TAG, "orientation listener disabled");
        }
    }

    final native void notifyOrientationChanged(int cameraIndex, int orientation);

    /**
     * True once a render surface has been created on either path; nothing here sets it back to
     * false.
     */
    public boolean canStartCapure() {
        return this.m_bCanStartCapure;
    }

    /**
     * Moves to the next index modulo the camera count, so with two cameras index 1 becomes 0; with
     * zero cameras the modulo throws ArithmeticException. The index and display listener change
     * only when the engine starts the new preview. The listener is told either way, with the index
     * now in effect, and the state returns to INITPREVIEW so no ghost mix shows until a recording
     * stops again.
     */
    public void switchCamera() {
        int numCameras = Camera.getNumberOfCameras();
        boolean changeResult = false;
        int newCameraID = (this.m_nCameraIndex + 1) % numCameras;
        if (this.m_videoEdit.startCapturePreview(newCameraID, this.m_nVideoWidth, this.m_nVideoHeight)) {
            changeResult = true;
            this.m_nCameraIndex = newCameraID;
            this.m_displayListener.setCameraID(this.m_nCameraIndex);
        }
        if (this.mOnCameraChangedListener != null) {
            this.mOnCameraChangedListener.onCameraChanged(changeResult, this.m_nCameraIndex);
        }
        this.m_captureState = this.CATTURE_RECORD_STATUS_INITPREVIEW;
    }

    public int getCameraId() {
        return this.m_nCameraIndex;
    }

    /**
     * Both overloads set RECORDING before the engine call, so the state changes even if the call
     * returns false; this form passes trim values of 0.
     */
    public boolean startRecording(String filepath) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
        return this.m_videoEdit.startRecording(filepath, 0.0f, 0.0f);
    }

    public boolean startRecording(String filepath, float fTrimInFrame, float fTrimOutFrame) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
        return this.m_videoEdit.startRecording(filepath, fTrimInFrame, fTrimOutFrame);
    }

    /**
     * STOPRECORDING makes the next output frame in onDrawFrame become the saved last frame for
     * ghost mixing; the engine's float result is returned unchanged.
     */
    public float stopRecording(boolean complete) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_STOPRECORDING;
        return this.m_videoEdit.stopRecording(complete);
    }

    /**
     * Creates a record scene from the background-music path and sets its trim-in to 0 before
     * starting. It passes 0.5 and 0.0 as the left and right volumes and 15.0 as the duration, as
     * the other overload names them.
     */
    public boolean startShakeRecording(String strCacheFilePath, String bgmLocalPath) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
        this.m_videoEdit.createRecordScene(bgmLocalPath);
        this.m_videoEdit.setShakeBGMTrimIn(0.0f);
        return this.m_videoEdit.startShakeRecording(strCacheFilePath, 0.5f, 0.0f, 15.0f);
    }

    public boolean startShakeRecording(String strCacheFilePath, float leftVolume, float rightVolume, float fDuration) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_RECORDING;
        return this.m_videoEdit.startShakeRecording(strCacheFilePath, leftVolume, rightVolume, fDuration);
    }

    /**
     * Like stopRecording, sets STOPRECORDING so the next output frame is saved for ghost mixing.
     */
    public void stopShakeRecording(boolean complete) {
        this.m_captureState = this.CATTURE_RECORD_STATUS_STOPRECORDING;
        this.m_videoEdit.stopShakeRecording(complete);
    }

    /**
     * Below API 16 the constructor requires a buffer-preview SurfaceView.
     */
    public static boolean canCapureWithSurfaceTexture() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Only the render view's holder starts native rendering and the camera preview. A callback for
     * the buffer-preview holder fails the first test and skips that block. renderInit receives the
     * stored surface-size fields, which only onSurfaceChanged sets.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.m_orientationListener.canDetectOrientation()) {
            this.m_orientationListener.enable();
        }
        if (this.m_previewForBufferSurfaceView == null) {
            setSurfaceHolder(null);
        }
        if ((this.m_previewForBufferSurfaceView == null || holder != this.m_previewForBufferSurfaceView.getHolder()) && holder == this.m_renderSurfaceView.getHolder()) {
            if (this.m_previewHoder != null) {
                setSurfaceHolder(this.m_previewHoder);
            }
            renderInit(holder.getSurface(), this.m_iSurfaceWidth, this.m_iSurfaceHeight);
            Log.e(TAG, "render jni");
            this.m_bRederDestoyed = false;
            this.m_bCanStartCapure = true;
            this.m_videoEdit.startCapturePreview(this.m_nCameraIndex, this.m_nVideoWidth, this.m_nVideoHeight);
            Log.e(TAG, "start capture");
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        new StringBuilder("surfaceChanged width=").append(width).append(", height=").append(height);
    }

    /**
     * The flag makes teardown run once per creation: native rendering stops and orientation
     * updates pause, and the second holder's destruction is ignored.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!this.m_bRederDestoyed) {
            Log.e(TAG, "render destroy");
            renderDestroy();
            this.m_bRederDestoyed = true;
            this.m_orientationListener.disable();
        }
    }

    private native void renderDestroy();

    private native void renderInit(Surface surface, int width, int height);

    private native void setSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Maps the aspect ratio to a video size by exact float comparison: 1.0 gives 720x720, 4f/3
     * gives 720x544, and anything else, such as 16f/9, gives 720x400. On the SurfaceView path
     * resetCamera does nothing, so the new size only takes effect at the next preview start.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (ratio == 1.0f) { // 1:1
            m_nVideoWidth = 720;
            m_nVideoHeight = 720;
        } else if (ratio == 4f / 3) { // 4:3
            m_nVideoWidth = 720;
            m_nVideoHeight = 544;
        } else {
            m_nVideoWidth = 720;
            m_nVideoHeight = 400;
        }
        resetCamera();
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * On the GL thread, destroys the engine and frees GL resources. Pausing and resuming the view
     * then lets the renderer's surface callbacks run again, where onSurfaceCreated rebuilds the
     * engine and resources at the current video size. isFirstFrame is rearmed so the
     * surface-created listener fires after the first new frame.
     */
    public void resetCamera() {
        if (m_glRenderSurfaceView != null) {
            m_glRenderSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    m_videoEdit.destroy();
                    deleteGLResources();
                }
            });
            m_glRenderSurfaceView.onPause();
            m_glRenderSurfaceView.onResume();
            isFirstFrame = true;
        }
    }
}

package com.yixia.videoedit.DeviceInfo;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Probes the GPU through a small off-screen OpenGL ES context. Advanced effects and
 * high-resolution recording both need OpenGL ES 3.0; without a GPU, or where the probe fails,
 * neither is supported.
 */
public class YXGPUModelDetector {

    private static final YXGPUModelDetector instance = new YXGPUModelDetector();

    private volatile boolean mSupportAdvancedEffect = false;
    private volatile boolean mSupportHighResolutionRecord = false;

    private YXGPUModelDetector() {
    }

    public static YXGPUModelDetector getInstance() {
        return instance;
    }

    /**
     * Runs the probe on the calling thread.
     */
    public void detectGPUSurpportAdvancedEffect() {
        mSupportAdvancedEffect = isGLES3(readGLVersion());
    }

    public boolean isSurpportAdvancedEffect() {
        return mSupportAdvancedEffect;
    }

    /**
     * Runs the probe on a thread of its own, since it needs a GL context current there; the
     * answer is ready once that thread ends.
     */
    public void detectGPUSurpportHighResolutionRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSupportHighResolutionRecord = isGLES3(readGLVersion());
            }
        }, "YXGPUModelDetector").start();
    }

    public boolean isSurpportHighResolutionRecord() {
        return mSupportHighResolutionRecord;
    }

    /**
     * "OpenGL ES 3.1 ..." and the like.
     */
    static boolean isGLES3(String glVersion) {
        return glVersion != null && glVersion.matches("OpenGL ES [3-9]\\..*");
    }

    /**
     * GL_VERSION of a 1x1 pbuffer context, or null when no context can be made.
     */
    private static String readGLVersion() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return null;
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null;
        }
        String result = null;
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (context != null && surface != null && EGL14.eglMakeCurrent(display, surface, surface, context)) {
                result = GLES20.glGetString(GLES20.GL_VERSION);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null) {
                EGL14.eglDestroyContext(display, context);
            }
        }
        EGL14.eglTerminate(display);
        return result;
    }
}

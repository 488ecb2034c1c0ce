package com.yixia.videoedit.capture;

import android.opengl.GLES20;

/**
 * Draws a texture into a texture through the framebuffer object that the caller has bound, at
 * the video size: into its own output texture (draw) or into a given one (copyTex).
 */
public class YXFBODrawer extends YXDirectDrawer {

    /**
     * The output texture of draw; every draw overwrites it.
     */
    private int[] m_texID = new int[1];

    public YXFBODrawer(boolean isOES, int videoWidth, int videoHeight) {
        super(isOES, videoWidth, videoHeight);
        GLES20.glGenTextures(1, m_texID, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texID[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, videoWidth, videoHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Renders srcTexId into the output texture and returns that texture's id.
     */
    public int draw(int srcTexId) {
        copyTex(srcTexId, m_texID[0]);
        return m_texID[0];
    }

    /**
     * Renders srcTexId into dstTexId, which must be a 2D texture of the video size.
     */
    public void copyTex(int srcTexId, int dstTexId) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, dstTexId, 0);
        GLES20.glViewport(0, 0, m_nVideoWidth, m_nVideoHeight);
        drawQuad(srcTexId, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    @Override
    public void deleteGLResources() {
        if (m_texID != null) {
            GLES20.glDeleteTextures(1, m_texID, 0);
            m_texID = null;
        }
        super.deleteGLResources();
    }
}

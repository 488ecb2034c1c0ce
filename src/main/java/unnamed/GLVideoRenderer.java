/*
 * Draws frames from a SurfaceTexture onto a GLSurfaceView. On surface creation it makes a texture,
 * wraps it in a SurfaceTexture and Surface, and gives that Surface to renderCallback so a producer
 * can write into it. Each draw latches the newest image and draws it as a triangle strip through
 * the SurfaceTexture's transform. renderCallback must be set before the surface is created, since
 * both callbacks use it without a null check.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GLVideoRenderer implements GLSurfaceView.Renderer {

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    private RenderSetup renderSetup;
    /**
     * A 4x4 texture transform, refilled from the SurfaceTexture on every frame.
     */
    private float[] transformMatrix = new float[16];
    public RenderCallback renderCallback;

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.renderSetup = new RenderSetup(new ShaderProgram());
        ShaderProgram program = this.renderSetup.shaderProgram;

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texture = textures[0];
        GLES20.glBindTexture(program.textureTarget, texture);
        GlUtils.checkError("glBindTexture " + texture);
        // Minification picks the nearest texel, while magnification interpolates linearly.
        GLES20.glTexParameterf(program.textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(program.textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(program.textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(program.textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtils.checkError("glTexParameter");

        textureId = texture;
        // A recreated surface releases the previous Surface and SurfaceTexture before replacing
        // them.
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);

        renderCallback.onSurfaceReady(surface);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);
        renderCallback.onSizeChanged(width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {

        // This latches the newest frame into the texture. It must come before getTransformMatrix,
        // whose matrix belongs to the latched image.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);

        ShaderProgram program = renderSetup.shaderProgram;
        VertexData vertices = renderSetup.vertices;
        float[] mvpMatrix = GlUtils.DEFAULT_MVP_MATRIX;
        FloatBuffer vertexArray = vertices.vertexArray;
        int vertexCount = vertices.vertexCount;
        int coordsPerVertex = vertices.coordsPerVertex;
        int vertexStride = vertices.vertexStride;
        FloatBuffer texCoordArray = vertices.texCoordArray;
        int texCoordStride = vertices.texCoordStride;

        GlUtils.checkError("start draw");
        GLES20.glUseProgram(program.programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(program.textureTarget, textureId);
        GLES20.glUniformMatrix4fv(program.mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GlUtils.checkError("glUniformMatrix4fv");
        GLES20.glUniformMatrix4fv(program.texMatrixLocation, 1, false, transformMatrix, 0);
        GlUtils.checkError("glUniformMatrix4fv");
        GLES20.glEnableVertexAttribArray(program.positionLocation);
        GLES20.glVertexAttribPointer(program.positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexArray);
        GlUtils.checkError("glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(program.textureCoordLocation);
        GlUtils.checkError("glEnableVertexAttribArray");
        // Texture coordinates have two components each.
        GLES20.glVertexAttribPointer(program.textureCoordLocation, 2, GLES20.GL_FLOAT, false, texCoordStride, texCoordArray);
        GlUtils.checkError("glVertexAttribPointer");
        // The vertices are drawn as a triangle strip, so four vertices make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlUtils.checkError("glDrawArrays");
        // Unbinding afterwards leaves GL state as it was before drawing.
        GLES20.glDisableVertexAttribArray(program.positionLocation);
        GLES20.glDisableVertexAttribArray(program.textureCoordLocation);
        GLES20.glBindTexture(program.textureTarget, 0);
        GLES20.glUseProgram(0);
    }

}

/*
 * The constructor links one program from a shared vertex shader and either a 2D or an
 * external-texture fragment shader, so each drawer is fixed to one texture kind. draw sets the
 * viewport and records its size, then drawQuad binds the texture on unit 0, loads a z-axis
 * rotation matrix and draws a four-vertex strip. save reads back the recorded size from the
 * current framebuffer, and deleteGLResources frees the program.
 */
package com.yixia.videoedit.capture;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one texture over the whole viewport of the bound framebuffer, the screen when none is
 * bound. Like YXFBOMixDrawer it must be built and used on the thread that holds the GL context.
 */
public class YXDirectDrawer {
    private static final String TAG = "YXDirectDrawer";

    /**
     * rotation multiplies positions only, so the quad turns in clip space while the texture
     * coordinates stay fixed to its corners.
     */
    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 vTexCords;\n"
            + "varying vec2 texCoord;\n"
            + "uniform mat4 rotation;\n"
            + "void main() {\n"
            + "    texCoord = vTexCords;\n"
            + "    gl_Position = rotation * vPosition;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 texCoord;\n"
            + "uniform sampler2D texSampler;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(texSampler, texCoord);\n"
            + "}\n";

    /**
     * Same shader for a camera texture (GL_TEXTURE_EXTERNAL_OES).
     */
    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require\n"
            + FRAGMENT_SHADER.replace("sampler2D", "samplerExternalOES");

    /** Triangle strip over clip space: top-left, bottom-left, top-right, bottom-right. */
    private static final float[] VERTEX_COORDS = {-1, 1, -1, -1, 1, 1, 1, -1};
    /**
     * Paired in order with VERTEX_COORDS: top-left gets texture (0,1), so texture row 0 lands at
     * the bottom, matching GL's bottom-up texture origin.
     */
    private static final float[] TEXTURE_COORDS = {0, 1, 0, 0, 1, 1, 1, 0};

    /**
     * Chooses both the fragment shader here and the bind target in drawQuad, so the two always
     * agree.
     */
    protected final boolean m_isOES;
    protected final int m_nVideoWidth;
    protected final int m_nVideoHeight;
    protected int mProgram;
    /**
     * Direct, native-order buffers, because glVertexAttribPointer reads client arrays from native
     * memory at draw time.
     */
    private final FloatBuffer mVertexBuffer = toBuffer(VERTEX_COORDS);
    private final FloatBuffer mTextureBuffer = toBuffer(TEXTURE_COORDS);
    /**
     * Zero until the first draw, which makes save do nothing before then.
     */
    private int mLastWidth;
    private int mLastHeight;

    /**
     * @param isOES true when the textures drawn come from a camera SurfaceTexture
     */
    public YXDirectDrawer(boolean isOES, int videoWidth, int videoHeight) {
        m_isOES = isOES;
        m_nVideoWidth = videoWidth;
        m_nVideoHeight = videoHeight;
        mProgram = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        // The OES variant only adds the extension line and swaps the sampler type.
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, isOES ? FRAGMENT_SHADER_OES : FRAGMENT_SHADER);
        GLES20.glAttachShader(mProgram, vertexShader);
        GLES20.glAttachShader(mProgram, fragmentShader);
        GLES20.glLinkProgram(mProgram);
        checkGlError("glLinkProgram");
        // Deleting after linking only flags the shaders; they live on while attached to mProgram.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * Draws texId on a width x height viewport, turned by rotation degrees (a multiple of 90).
     */
    public void draw(int texId, int width, int height, int rotation) {
        mLastWidth = width;
        mLastHeight = height;
        // The viewport starts at the origin, so the quad fills the bound target's bottom-left
        // width x height area.
        GLES20.glViewport(0, 0, width, height);
        drawQuad(texId, rotation);
    }

    /**
     * Saves what the last draw put on screen as a PNG under the pictures folder.
     */
    public void save() {
        if (mLastWidth <= 0 || mLastHeight <= 0) {
            return;
        }
        // Four bytes per RGBA pixel; a 720x1280 draw needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(mLastWidth * mLastHeight * 4).order(ByteOrder.nativeOrder());
        // Reads the framebuffer bound now, so it yields the last draw only while that target and
        // its contents are unchanged.
        GLES20.glReadPixels(0, 0, mLastWidth, mLastHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(mLastWidth, mLastHeight, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer copies the bytes as they are, row for row.
        bitmap.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // GL returns rows bottom-up and bitmaps are top-down, so a vertical flip puts the image
        // upright.
        flip.preScale(1, -1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, mLastWidth, mLastHeight, flip, false);
        bitmap.recycle();
        bitmap = flipped;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The current time in milliseconds names the file, so saves a millisecond or more apart do
        // not overwrite each other.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "capture_" + System.currentTimeMillis() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the bitmap is still recycled below.
            Log.e(TAG, "save failed", e);
        }
        bitmap.recycle();
    }

    public void deleteGLResources() {
        // Zeroing mProgram makes a second call do nothing.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * Draws texId over the current viewport with the program of this drawer.
     */
    protected void drawQuad(int texId, int rotation) {
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(m_isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texId);
        // Sampler unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "texSampler"), 0);
        float[] matrix = new float[16];
        // setRotateM takes degrees about the z axis; at 90 the corner (1,1) moves to (-1,1), a
        // counter-clockwise turn in clip space.
        android.opengl.Matrix.setRotateM(matrix, 0, rotation, 0, 0, 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "rotation"), 1, false, matrix, 0);
        // Locations are looked up again on every draw, not cached.
        int position = GLES20.glGetAttribLocation(mProgram, "vPosition");
        int texCoords = GLES20.glGetAttribLocation(mProgram, "vTexCords");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoords);
        GLES20.glVertexAttribPointer(texCoords, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        // Four strip vertices make two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoords);
        checkGlError("drawQuad");
    }

    protected void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call, so the loop drains and logs every queued error.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ", glError (0x" + Integer.toHexString(error) + ")");
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float; resetting the position to 0 makes the attribute pointer start at
        // the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}

package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * GL helpers of the preview renderer.
 */
public final class GlUtils {
    /** Identity: the quad already spans the viewport. */
    public static final float[] DEFAULT_MVP_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(DEFAULT_MVP_MATRIX, 0);
    }

    private GlUtils() {
    }

    /** Throws if the last GL call failed; op names the call in the message. */
    public static void checkError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        checkError("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}

/*
 * Compiles a vertex shader that maps positions by an MVP matrix and texture coordinates by a
 * texture matrix, and a fragment shader that samples an external OES texture. It then links both
 * into one program and records the locations of their two attributes and two uniforms. A link
 * failure deletes the program and throws with the driver's log. A caller draws by binding
 * textureTarget and feeding the stored locations.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The shader that draws a frame of the engine's SurfaceTexture (an external texture) through a
 * texture matrix.
 */
public final class ShaderProgram {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * The extension directive stays first, since samplerExternalOES can only be declared once
     * GL_OES_EGL_image_external is enabled.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * SurfaceTexture frames must be bound to the external target, not GL_TEXTURE_2D, to match the
     * sampler type.
     */
    final int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    final int programHandle;
    final int mvpMatrixLocation;
    final int texMatrixLocation;
    final int positionLocation;
    final int textureCoordLocation;

    /** Compiles and links the program; needs a current GL context. */
    public ShaderProgram() {
        int vertexShader = GlUtils.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = GlUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        programHandle = GLES20.glCreateProgram();
        GlUtils.checkError("glCreateProgram");
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
        GLES20.glLinkProgram(programHandle);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(programHandle);
            // Deleting before throwing keeps the failed program from staying allocated in the
            // context.
            GLES20.glDeleteProgram(programHandle);
            throw new RuntimeException("Could not link program: " + log);
        }
        // glGetAttribLocation and glGetUniformLocation return -1 for a name that is absent or
        // optimized out of the linked program.
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
    }
}

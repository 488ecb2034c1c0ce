/*
 * Blends a source texture with a second texture into an offscreen RGBA texture of the video size,
 * using a fixed weight. The constructor must run on a thread with a current GLES 2.0 context. It
 * allocates the output texture, loads a full-screen quad and its texture coordinates into direct
 * buffers, and links the blend program with its samplers preset to units 0 and 1. Each draw call
 * attaches the output texture to the bound framebuffer, draws the quad into it, detaches it and
 * returns the output texture id. deleteGLResources frees the texture and the program, and draw
 * must not be called after it.
 */
package com.yixia.videoedit.capture;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * \~chinese
 * 两个texture混合渲染
 *
 * \~english
 * Mix two textures.
 *
 */

public class YXFBOMixDrawer {

	private static final String TAG = "YXFBOMixDrawer";
	private static final int COORDS_PER_VERTEX = 2;

	private int[] m_texID = new int[1];

	/**
	 * mix returns src*(1-progress)+dst*progress, so with progress 0.33 a source value of 1.0 and a
	 * destination value of 0.0 give 0.67.
	 */
	private final String MIX_FILTER_FRAG_SHADER = "precision lowp float;\n"
												+ "varying vec2 srcTexCoord;\n"
											    + "varying vec2 dstTexCoord;\n"
										        + "uniform sampler2D yuvTexSampler;\n"
										        + "uniform sampler2D dstSampler;\n"
										        + "uniform float progress;\n"
											    + "void main()\n"
											    + "{\n"
											    + "    lowp vec4 srcColor = texture2D(yuvTexSampler, srcTexCoord);\n"
											    + "    lowp vec4 dstColor = texture2D(dstSampler, dstTexCoord);\n"
											    + "    gl_FragColor = mix(srcColor, dstColor, progress);\n" 
											    + "}\n"; 

	/**
	 * Passes both coordinate sets through unchanged; positions are already in clip space, so no
	 * matrix is applied.
	 */
	private final String MIX_FILTER_VERTEX_SHADER = "attribute vec4 vPosition;    \n" 
													+ "attribute vec2 vTexCords;   \n"
													+ "attribute vec2 dstTexCoordAttr;\n"
													+ "varying highp vec2 srcTexCoord;\n"
													+ "varying highp vec2 dstTexCoord;\n"
													+ "void main(void)               \n" 
													+ "{                            \n"
													+ "   srcTexCoord = vTexCords;  \n"
													+ "   dstTexCoord = dstTexCoordAttr;\n"
											        + "   gl_Position = vPosition;  \n"
		 											+ "}                            \n";

	/**
	 * Four clip-space corners in triangle-strip order (top-left, bottom-left, top-right,
	 * bottom-right), which form two triangles covering the whole viewport.
	 */
	static float vertexCoords[] = { -1, 1.0f, 
									-1, -1, 
									1, 1, 
									1, -1}; 
	private FloatBuffer vertexBuffer;

	/**
	 * Texture coordinates match vertexCoords one to one, so the top-left vertex samples (0,1) and
	 * the full texture spans the quad.
	 */
	static float srcTextureVertices[] = { 0.0f, 1.0f, 
									      0.0f, 0.0f, 
									      1.0f, 1.0f, 
									      1.0f, 0.0f}; 
	/**
	 * Same mapping as srcTextureVertices, fed through its own buffer to the dstTexCoordAttr
	 * attribute.
	 */
	static float dstTextureVertices[] = { 0.0f, 1.0f, 
	      								  0.0f, 0.0f, 
	      								  1.0f, 1.0f, 
	      								  1.0f, 0.0f}; 

	private FloatBuffer srcTextureVerticesBuffer;
	private FloatBuffer dstTextureVerticesBuffer;
	private int mPositionHandle;
	private int mSrcTextureCoordHandle;
	private int mDstTextureCoordHandle;
	private int mSrcTextureHandle;
	private int mDstTextureHandle;
	private int mProcessHandle;
	private int mProgram;
	private final int vertexStride = COORDS_PER_VERTEX * 4; 

	private int m_nVideoWidth = 0;
	private int m_nVideoHeight = 0;
	/**
	 * Blend weight sent to the progress uniform on every draw; 0 would show only the source
	 * texture and 1 only the second.
	 */
	private float process = 0.33f;
	
	/**
	 * \~chinese
	 * 构造函数
	 * 
	 * @param m_nVideoWidth 视频宽度
	 * @param m_nVideoHeight 视频高度
	 * 
	 * \~english
	 * constructor
	 * 
	 * @param m_nVideoWidth video width
	 * @param m_nVideoHeight video height
	 * 
	 */

	public YXFBOMixDrawer(int m_nVideoWidth, int m_nVideoHeight) {
		this.m_nVideoWidth = m_nVideoWidth;
		this.m_nVideoHeight = m_nVideoHeight;

		// The output texture is created with undefined contents (null data) at video width by
		// height, and draw renders into it.
		GLES20.glGenTextures(1, m_texID, 0);
		checkGlError("glGenTextures");
		int type = GLES20.GL_TEXTURE_2D;
		GLES20.glBindTexture(type, m_texID[0]);
		checkGlError("glBindTexture");

		// These filters are only initial; draw switches both to linear each time it binds the
		// texture.
		GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		checkGlError("glTexParameter");
		GLES20.glTexImage2D(type, 0, GLES20.GL_RGBA, m_nVideoWidth,
				m_nVideoHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				null);

		// Each float takes 4 bytes, and native order is needed because GL reads the direct buffer
		// memory as is; position(0) rewinds after put so GL reads from the first vertex.
		ByteBuffer bbv = ByteBuffer.allocateDirect(vertexCoords.length * 4);
		bbv.order(ByteOrder.nativeOrder());
		vertexBuffer = bbv.asFloatBuffer();
		vertexBuffer.put(vertexCoords);
		((Buffer) vertexBuffer).position(0);

		ByteBuffer bsv = ByteBuffer.allocateDirect(srcTextureVertices.length * 4);
		bsv.order(ByteOrder.nativeOrder());
		srcTextureVerticesBuffer = bsv.asFloatBuffer();
		srcTextureVerticesBuffer.put(srcTextureVertices);
		((Buffer) srcTextureVerticesBuffer).position(0);

		ByteBuffer bdv = ByteBuffer.allocateDirect(dstTextureVertices.length * 4);
		bdv.order(ByteOrder.nativeOrder());
		dstTextureVerticesBuffer = bdv.asFloatBuffer();
		dstTextureVerticesBuffer.put(dstTextureVertices);
		((Buffer) dstTextureVerticesBuffer).position(0);

		checkGlError("YXFBOMixDrawer start");

		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, MIX_FILTER_VERTEX_SHADER);
		checkGlError("YXFBOMixDrawer loadShader GL_VERTEX_SHADER");

		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, MIX_FILTER_FRAG_SHADER);
		checkGlError("YXFBOMixDrawer loadShader GL_FRAGMENT_SHADER");

		mProgram = GLES20.glCreateProgram(); 
		checkGlError("YXFBOMixDrawer glCreateProgram");

		GLES20.glAttachShader(mProgram, vertexShader); 
		checkGlError("YXFBOMixDrawer glAttachShader GL_VERTEX_SHADER");
		GLES20.glAttachShader(mProgram, fragmentShader); 
		checkGlError("YXFBOMixDrawer glAttachShader GL_FRAGMENT_SHADER");
		GLES20.glLinkProgram(mProgram); 
		checkGlError("YXFBOMixDrawer glLinkProgram");
		// Linked shaders can be flagged for deletion here; the program keeps them alive until the
		// program itself is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		mSrcTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "vTexCords");
		mDstTextureCoordHandle = GLES20.glGetAttribLocation(mProgram, "dstTexCoordAttr");
		mProcessHandle = GLES20.glGetUniformLocation(mProgram, "progress");

		mSrcTextureHandle = GLES20.glGetUniformLocation(mProgram, "yuvTexSampler");
		mDstTextureHandle = GLES20.glGetUniformLocation(mProgram, "dstSampler");

		// Sampler uniforms are set once because uniform values persist in the program; draw binds
		// the source to unit 0 and the second texture to unit 1 to match.
		GLES20.glUseProgram(mProgram);
		GLES20.glUniform1i(mSrcTextureHandle, 0);
		checkGlError("::glUniform1i 0");
		GLES20.glUniform1i(mDstTextureHandle, 1);
		checkGlError("::glUniform1i 1");
	}
	
	/**
	 * \~chinese
	 * 检查GL错误
	 * 
	 * @param op 操作名
	 * 
	 * \~english
	 * check GL error.
	 * 
	 * @param op operation name.
	 * 
	 */
	public void checkGlError(String op) {
		int error;
	    // glGetError returns one pending flag per call, so the loop runs until GL_NO_ERROR to log
	    // and clear all of them.
	    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
	        Log.e(TAG, op + ", glError" + " (0x" + error + ")");
	    }
	}
	
	/**
	 * \~chinese
	 * 删除纹理资源
	 * 
	 * \~english
	 * delete texture resource.
	 * 
	 */
	public void deleteGLResources(){
		// Nulling m_texID and zeroing mProgram makes a second call do nothing.
		if (m_texID != null) {
			GLES20.glDeleteTextures(1, m_texID, 0);
			m_texID = null;
		}

		if (mProgram != 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	/**
	 * \~chinese
	 * 渲染
	 * 
	 * @param srcTexId 视频源纹理
	 * @param dstTexId 混合纹理
	 * @return 返回渲染到的纹理ID
	 * 
	 * \~english
	 * render.
	 * 
	 * @param srcTexId video source texture.
	 * @param dstTexId texture id.
	 * @return id of the texture rendered into.
	 * 
	 */
	public int draw(int srcTexId, int dstTexId) {
		
		checkGlError("glBindFramebuffer FBO");
		int type = GLES20.GL_TEXTURE_2D;
		// The caller must already have a framebuffer bound, since the output texture is attached
		// to whichever one is current; the viewport is left as the caller set it.
		GLES20.glBindTexture(type, m_texID[0]);
		checkGlError("glBindTexture");
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, type, m_texID[0], 0);
		checkGlError("glFramebufferTexture2D");
		checkGlError("glViewport");

		GLES20.glUseProgram(mProgram); 
		checkGlError("glUseProgram");
		GLES20.glGetError();

		// Units 0 and 1 match the sampler values set once in the constructor.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexId);
		checkGlError("glBindTexture1");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTexId);
		checkGlError("glBindTexture2");

		// Stride 0 means tightly packed pairs of floats, two per vertex, read straight from the
		// direct buffers.
		GLES20.glEnableVertexAttribArray(mPositionHandle); 
		GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, vertexBuffer); 
		checkGlError("glVertexAttribPointer");

		GLES20.glEnableVertexAttribArray(mSrcTextureCoordHandle); 
		GLES20.glVertexAttribPointer(mSrcTextureCoordHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, srcTextureVerticesBuffer); 
		checkGlError("glVertexAttribPointer2");

		GLES20.glEnableVertexAttribArray(mDstTextureCoordHandle); 
		GLES20.glVertexAttribPointer(mDstTextureCoordHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, dstTextureVerticesBuffer); 
		checkGlError("glVertexAttribPointer2");

		GLES20.glUniform1f(mProcessHandle, process);
		// Four vertices as a strip give the two triangles that cover the output texture.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4); 
		checkGlError("glDrawArrays");

		// Disabling the arrays stops these client-side pointers from affecting later draws by
		// other programs.
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mSrcTextureCoordHandle);
		GLES20.glDisableVertexAttribArray(mDstTextureCoordHandle);
		checkGlError("glDisableVertexAttribArray");

		// Detaching leaves the caller's framebuffer without this texture, so the returned texture
		// can be sampled next without being a render target at the same time.
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, type, 0, 0);
		checkGlError("glFramebufferTexture2D release");

		return m_texID[0];
	}

	/**
	 * Returns the shader handle as created; the constructor attaches it to the program and links.
	 */
	private int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);

		return shader;
	}
}

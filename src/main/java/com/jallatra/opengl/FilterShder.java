/*
 * Holds a pass-through fragment shader that samples inputImageTexture at the interpolated
 * coordinate and outputs that color unchanged.
 */
package com.jallatra.opengl;

public class FilterShder{

	

	public static final String fragShader =
		"precision mediump float;\n"+
		"varying highp vec2 textureCoordinate;\n"+
		"uniform sampler2D inputImageTexture;\n"+
		"void main()\n"+
		"{\n"+	
		"	gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
		" }\n";
}

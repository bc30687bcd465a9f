package com.bravatro.gameframework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The surface a game draws on: its GL and its size in pixels.
 */
public class GLGraphics {

	GLSurfaceView glView;
	GL10 gl;

	GLGraphics(GLSurfaceView glView) {
		this.glView = glView;
	}

	public GL10 getGL() {
		return gl;
	}

	void setGL(GL10 gl) {
		this.gl = gl;
	}

	public int getWidth() {
		// Size of the view in pixels; 0 before layout.
		return glView.getWidth();
	}

	public int getHeight() {
		return glView.getHeight();
	}
}

/*
 * Maps the world onto the screen for fixed-function GL. setViewportAndMatrices loads an
 * orthographic projection centred on position and scaled by zoom, and touchToWorld undoes that
 * mapping for touch points, so both must see the same position and zoom. Position starts at the
 * frustum's centre, so an unmoved camera shows the world from (0,0) to (frustumWidth,
 * frustumHeight).
 */
package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * A view of the world's frustum: centred on position and scaled by zoom (below 1 shows less of
 * the world, larger).
 */
public class Camera2D {

	public final Vector2 position;
	public float zoom;
	public final float frustumWidth;
	public final float frustumHeight;
	final GLGraphics glGraphics;

	public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		this.position = new Vector2(frustumWidth / 2, frustumHeight / 2);
		this.zoom = 1.0f;
	}

	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(position.x - frustumWidth * zoom / 2,
				position.x + frustumWidth * zoom / 2,
				position.y - frustumHeight * zoom / 2,
				position.y + frustumHeight * zoom / 2,
				1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns a point in screen pixels into world coordinates, in place.
	 */
	public void touchToWorld(Vector2 touch) {
		// Example: 800 px wide, frustum 10, zoom 1, position.x 5: touch.x 400 gives 5, then adding
		// 5 and taking 5 leaves 5, the world centre.
		touch.x = (touch.x / (float) glGraphics.getWidth()) * frustumWidth * zoom;
		// Screen y grows downwards and world y upwards, hence 1 minus the fraction.
		touch.y = (1 - touch.y / (float) glGraphics.getHeight()) * frustumHeight * zoom;
		touch.add(position);
		touch.add(-frustumWidth * zoom / 2, -frustumHeight * zoom / 2);
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setPosition(Vector2 position) {
		this.position.set(position);
	}
}

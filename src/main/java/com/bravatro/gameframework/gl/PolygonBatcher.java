/*
 * Queues line loops with their colours until flush draws each one as its own GL_LINE_LOOP from a
 * direct buffer, then empties both lists. The loops and colors lists stay index-aligned, with one
 * entry each per drawLineLoop.
 */
package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects coloured outlines and draws them, untextured, when flushed.
 */
public class PolygonBatcher {

	final GLGraphics glGraphics;
	final ArrayList<float[]> loops = new ArrayList<float[]>();
	final ArrayList<float[]> colors = new ArrayList<float[]>();

	public PolygonBatcher(GLGraphics glGraphics) {
		this.glGraphics = glGraphics;
	}

	/**
	 * A closed outline through the points x0, y0, x1, y1, ... in an ARGB colour, faded by alpha.
	 */
	public void drawLineLoop(float[] vertices, int argbColor, float alpha) {
		// Cloned, so the caller may reuse its array before the flush.
		loops.add(vertices.clone());
		// The alpha byte uses an unsigned shift: 0xFF000000 >>> 24 is 255, while >> would give -1.
		colors.add(new float[] {
				((argbColor >> 16) & 0xFF) / 255f,
				((argbColor >> 8) & 0xFF) / 255f,
				(argbColor & 0xFF) / 255f,
				((argbColor >>> 24) / 255f) * alpha });
	}

	public void flush() {
		GL10 gl = glGraphics.getGL();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		for (int i = 0; i < loops.size(); i++) {
			float[] loop = loops.get(i);
			float[] color = colors.get(i);
			FloatBuffer buffer = ByteBuffer.allocateDirect(loop.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			buffer.put(loop).flip();
			gl.glColor4f(color[0], color[1], color[2], color[3]);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, loop.length / 2);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// The colour goes back to opaque white so later drawing is not tinted by the last loop.
		gl.glColor4f(1, 1, 1, 1);
		loops.clear();
		colors.clear();
	}
}

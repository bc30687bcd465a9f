/*
 * Builds quads in a float array, with each sprite's four corners turned about its centre, and
 * sends them to GL only on flush. Flush runs when the texture changes, before a sprite that would
 * go past maxSprites, or when the caller asks. The index buffer is filled once in the constructor
 * and reused for every draw. bufferIndex and numSprites track the queued data and are reset by
 * each flush, so a frame must end with flush or its last batch is never drawn.
 */
package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws textured quads in batches: sprites of one texture go in one batch, a sprite of another
 * texture (or the end of the frame) draws the batch. Each sprite is faded by its own alpha.
 */
public class SpriteBatcher {

	// x, y, r, g, b, a, u, v
	static final int VERTEX_SIZE = 8;

	final GLGraphics glGraphics;
	final float[] verticesBuffer;
	final FloatBuffer vertices;
	final ShortBuffer indices;
	final int maxSprites;
	int bufferIndex;
	int numSprites;
	Texture texture;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		this.glGraphics = glGraphics;
		this.maxSprites = maxSprites;
		verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
		vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Six indices per sprite, read as unsigned shorts, so the casts hold vertex numbers up to
		// 65535, that is maxSprites up to 16384.
		indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int i = 0, j = 0; i < maxSprites; i++, j += 4) {
			// Two triangles per quad: corners 0-1-2 and 2-3-0.
			indices.put(new short[] { (short) j, (short) (j + 1), (short) (j + 2),
					(short) (j + 2), (short) (j + 3), (short) j });
		}
		indices.flip();
	}

	public void drawSprite(float x, float y, float width, float height, TextureRegion region, float alpha) {
		drawSprite(x, y, width, height, 0, region, alpha);
	}

	public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region, float alpha) {
		// On the first call texture is null and nothing is queued, so flush only resets the
		// counters.
		if (texture != region.texture || numSprites == maxSprites) {
			flush();
			texture = region.texture;
		}

		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		// corners from the lower-left, counter-clockwise; v grows downwards in the image
		addVertex(x, y, -halfWidth, -halfHeight, cos, sin, alpha, region.u1, region.v2);
		addVertex(x, y, halfWidth, -halfHeight, cos, sin, alpha, region.u2, region.v2);
		addVertex(x, y, halfWidth, halfHeight, cos, sin, alpha, region.u2, region.v1);
		addVertex(x, y, -halfWidth, halfHeight, cos, sin, alpha, region.u1, region.v1);
		numSprites++;
	}

	private void addVertex(float x, float y, float dx, float dy, float cos, float sin, float alpha, float u, float v) {
		// The offset (dx, dy) is turned by angle and added to the centre; at 90 degrees, dx = 1,
		// dy = 0 gives (x, y + 1).
		verticesBuffer[bufferIndex++] = x + cos * dx - sin * dy;
		verticesBuffer[bufferIndex++] = y + sin * dx + cos * dy;
		// White with the sprite's alpha: under GL's default modulate mode this keeps the texel
		// colour and only scales its alpha.
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = alpha;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}

	/**
	 * Draws what the batch holds and empties it.
	 */
	public void flush() {
		if (numSprites > 0) {
			GL10 gl = glGraphics.getGL();
			vertices.clear();
			// Only the filled part is copied; 3 sprites make 3*4*8 = 96 floats.
			vertices.put(verticesBuffer, 0, bufferIndex);
			vertices.flip();

			gl.glEnable(GL10.GL_TEXTURE_2D);
			texture.bind();
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Each pointer starts at the buffer's current position: floats 0, 2 and 6 of every
			// 32-byte vertex.
			vertices.position(0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
			vertices.position(2);
			gl.glColorPointer(4, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
			vertices.position(6);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
			indices.position(0);
			gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			// The states are switched off again, so PolygonBatcher, which enables only the vertex
			// array, draws untextured.
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		bufferIndex = 0;
		numSprites = 0;
	}
}

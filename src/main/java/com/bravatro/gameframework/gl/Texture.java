/*
 * Decodes an asset image into a bitmap, copies its pixels into a direct buffer and uploads them to
 * a new GL texture, recording the size that TextureRegion divides by. The game passed in must be a
 * GLGameActivity, since the constructor casts it. Loading issues GL calls, so it needs the current
 * GL context.
 */
package com.bravatro.gameframework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image from the assets, uploaded to GL.
 */
public class Texture {

	GLGraphics glGraphics;
	GLGameActivity activity;
	String fileName;
	int textureId;
	public int width;
	public int height;

	public Texture(IGame game, String fileName) {
		this.activity = (GLGameActivity) game;
		this.glGraphics = activity.getGLGraphics();
		this.fileName = fileName;
		load();
	}

	private void load() {
		GL10 gl = glGraphics.getGL();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		Bitmap bitmap;
		// An IOException becomes a RuntimeException naming the file, so the constructor needs no
		// throws clause.
		try (InputStream in = activity.getAssets().open(fileName)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPremultiplied = false;
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		// ARGB_8888 lies in memory as R, G, B, A bytes, which is GL's RGBA.
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(pixels);
		// copyPixelsToBuffer advances the position, so it is rewound before GL reads from the
		// start.
		pixels.position(0);
		bitmap.recycle();

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// The texture is unbound again so later texture calls do not change this one.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	/**
	 * Uploads the image again, after the GL context was lost.
	 */
	public void reload() {
		// Generates a fresh texture id and uploads the image to it.
		load();
	}

	public void bind() {
		glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}

package com.bravatro.gameframework.gl;

/**
 * A rectangle of a texture in pixels from its top-left corner, with its texture coordinates.
 */
public class TextureRegion {

	public final Texture texture;
	public final float x_pixels, y_pixels, w_pixels, h_pixels;
	public final float width_to_height;
	public final float u1, v1, u2, v2;

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.width, texture.height);
	}

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.texture = texture;
		x_pixels = x;
		y_pixels = y;
		w_pixels = width;
		h_pixels = height;
		// A zero height gives an infinite or NaN ratio.
		width_to_height = width / height;
		// Example: x 64 and width 32 in a 256-pixel texture give u1 0.25 and u2 0.375.
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = u1 + width / texture.width;
		v2 = v1 + height / texture.height;
	}
}

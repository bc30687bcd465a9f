package com.bravatro.gameframework.gl;

/**
 * Counts the frames of each whole second.
 */
public class FPSCounter {

	long startTime = System.nanoTime();
	int frames;
	public int fps;

	public void logFrame() {
		frames++;
		// Checked only when a frame is logged, so a second lasts until the first frame after it.
		if (System.nanoTime() - startTime >= 1000000000) {
			fps = frames;
			frames = 0;
			startTime = System.nanoTime();
		}
	}
}

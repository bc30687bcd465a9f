package com.bravatro.rpk74_game;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stub.gl.StubGL10;

/**
 * The README's start: Robolectric hosts MainActivityGL and this class plays the GL surface's part,
 * which Robolectric never does: it creates the surface with the GL stand-in and runs frames, 16 ms
 * of the clock apart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		MainActivityGL activity = Robolectric.buildActivity(MainActivityGL.class).setup().get();
		// The decor view's size stands for the surface's size.
		View surface = activity.getWindow().getDecorView();
		StubGL10 gpu = new StubGL10();

		// Created before changed, and both before any frame, the order the GL surface keeps.
		activity.onSurfaceCreated(gpu.gl, null);
		activity.onSurfaceChanged(gpu.gl, surface.getWidth(), surface.getHeight());
		int frames = 300;
		for (int i = 0; i < frames; i++) {
			// The clock moves before each frame, so every frame sees 16 ms pass; 300 frames are
			// 4.8 s.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			activity.onDrawFrame(gpu.gl);
		}

		System.out.println("Surface: " + surface.getWidth() + "x" + surface.getHeight() + " pixels");
		System.out.println("Screen shown: " + activity.getCurrentScreen().getClass().getSimpleName());
		System.out.println("Frames run: " + frames + ", sprite batches drawn: " + gpu.count("glDrawElements")
				+ ", textures uploaded: " + gpu.count("glTexImage2D"));
	}
}

package com.bravatro.rpk74_game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stub.gl.StubGL10;

/**
 * Plays the host for MainActivityGL in the tests: the GL surface with the GL stand-in, frames at
 * 60 per second of the shadowed clock, and a finger, keys and tilts sent to the activity.
 */
class GameDriver {

	final ActivityController<MainActivityGL> controller;
	final MainActivityGL activity;
	final StubGL10 gpu = new StubGL10();
	final View surface;
	final ShadowSensorManager sensors;
	final Sensor accelerometer;
	long downTime;

	/**
	 * The accelerometer is added before the activity is set up, so listeners registered during
	 * setup can receive tilt events.
	 */
	GameDriver() {
		Context context = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);

		controller = Robolectric.buildActivity(MainActivityGL.class).setup();
		activity = controller.get();
		surface = activity.getWindow().getDecorView();
		// Robolectric runs no GL thread, so the renderer callbacks are called by hand with the
		// stub GL. One frame then draws the first screen.
		createSurface();
		frames(1);
	}

	void createSurface() {
		activity.onSurfaceCreated(gpu.gl, null);
		activity.onSurfaceChanged(gpu.gl, surface.getWidth(), surface.getHeight());
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// 16 ms per frame, close to 60 a second. For example, 60 frames advance the clock 0.96
			// s.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			activity.onDrawFrame(gpu.gl);
		}
	}

	ScreenGL_Game game() {
		return activity.screen_game;
	}

	/** Pixel x of a world point seen through the camera. */
	float screenX(Camera2D camera, float x) {
		// World to pixel: the camera position maps to the middle. With width 1000, frustumWidth 2,
		// zoom 1 and position 0, x = 0.5 gives (0.25 + 0.5) * 1000 = 750.
		return ((x - camera.position.x) / (camera.frustumWidth * camera.zoom) + 0.5f) * surface.getWidth();
	}

	float screenY(Camera2D camera, float y) {
		// Pixel y grows downwards, so a world point above the camera gets a smaller pixel y.
		return (0.5f - (y - camera.position.y) / (camera.frustumHeight * camera.zoom)) * surface.getHeight();
	}

	void touch(int action, float pixelX, float pixelY) {
		long now = SystemClock.uptimeMillis();
		// Every event of a gesture carries the down time of its ACTION_DOWN.
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, pixelX, pixelY, 0);
		activity.dispatchTouchEvent(event);
		// One frame after each event lets the game handle it before the next one arrives.
		event.recycle();
		frames(1);
	}

	/** A finger put down at a world point, as the camera shows it. */
	void down(Camera2D camera, Vector2 at) {
		touch(MotionEvent.ACTION_DOWN, screenX(camera, at.x), screenY(camera, at.y));
	}

	void up(Camera2D camera, Vector2 at) {
		touch(MotionEvent.ACTION_UP, screenX(camera, at.x), screenY(camera, at.y));
	}

	/** Moves a finger that is down from one world point to another in even steps, a frame each. */
	void move(Camera2D camera, Vector2 from, Vector2 to, int steps) {
		float fromX = screenX(camera, from.x), fromY = screenY(camera, from.y);
		float toX = screenX(camera, to.x), toY = screenY(camera, to.y);
		for (int i = 1; i <= steps; i++) {
			// At i = steps the move lands exactly on the target.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
	}

	void drag(Camera2D camera, Vector2 from, Vector2 to, int steps) {
		// the camera may change under a free finger, so every point is taken before the touch
		float toX = screenX(camera, to.x), toY = screenY(camera, to.y);
		float fromX = screenX(camera, from.x), fromY = screenY(camera, from.y);
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	void tap(Camera2D camera, Vector2 at) {
		down(camera, at);
		up(camera, at);
	}

	/** Taps the middle of a screen object drawn through the camera. */
	void tap(Camera2D camera, ScreenObjectGL object) {
		// Aims at the centre of the texture rectangle, whichever object happens to lie on top
		// there.
		tap(camera, new Vector2(object.getTextureRect().center));
	}

	void key(int keyCode) {
		// A full press, down then up, followed by a frame so the screen can react.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}

	void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** The lines a text object shows, joined by newlines (they are kept in a private class). */
	static String text(ScreenObjectTextGL object) {
		StringBuilder shown = new StringBuilder();
		try {
			for (Object line : object.text_lines) {
				// The line class is private, so its text field is read by reflection. If the field
				// is missing, the test fails with an AssertionError.
				java.lang.reflect.Field text = line.getClass().getDeclaredField("text");
				text.setAccessible(true);
				// A newline goes only between lines, so a text with no lines gives an empty
				// string.
				shown.append(shown.length() > 0 ? "\n" : "").append(text.get(line));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return shown.toString();
	}

	/** Whether every one of the parts blinks (the field is read as ScreenObjectGL's own). */
	static boolean blinking(ScreenObjectGL... parts) {
		// Passing no parts gives true.
		for (ScreenObjectGL part : parts) if (!part.isBlinking) return false;
		return true;
	}

	/** The device held so that the accelerometer reads x, y, z in m/s² (upright: y = 9.8). */
	void tilt(float x, float y, float z) {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
	}
}

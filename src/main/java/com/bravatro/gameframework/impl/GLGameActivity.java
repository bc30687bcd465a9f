/*
 * Sets up a full-screen GLSurfaceView with this activity as its renderer, then drives the current
 * screen from the GL thread. onSurfaceCreated hands GL to GLGraphics and resumes the screen, and
 * onDrawFrame updates and presents it with the seconds since the previous frame. Input and audio
 * are created in onCreate and reach screens through IGame.
 */
package com.bravatro.gameframework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bravatro.gameframework.IAudio;
import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A full-screen activity that renders the current screen on a GLSurfaceView once a frame.
 * The start screen comes from the subclass.
 */
public abstract class GLGameActivity extends Activity implements IGame, GLSurfaceView.Renderer {

	GLSurfaceView glView;
	GLGraphics glGraphics;
	AndroidAudio audio;
	AndroidInput input;
	IScreen screen;
	long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);

		glGraphics = new GLGraphics(glView);
		audio = new AndroidAudio(getAssets());
		input = new AndroidInput(this, glView);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.setGL(gl);
		if (screen == null) {
			// The start screen is made once, on the GL thread after GL is set, so it can create
			// textures; later surfaces keep the same screen.
			screen = getStartScreen();
		}
		screen.resume();
		// Reset so the first delta after a new surface does not span the pause.
		startTime = SystemClock.elapsedRealtimeNanos();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.elapsedRealtimeNanos();
		// Nanoseconds to seconds: 16,666,667 ns gives about 0.0167.
		float deltaTime = (now - startTime) / 1000000000.0f;
		startTime = now;

		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	protected void onPause() {
		if (screen != null) {
			screen.pause();
		}
		glView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	/**
	 * Every key reaches the screens; Back is consumed so that only they decide what it does.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		input.onKey(event);
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	@Override
	public IInput getInput() {
		return input;
	}

	@Override
	public IAudio getAudio() {
		return audio;
	}

	public void setScreen(IScreen screen) {
		// The new screen is resumed and updated with zero time before it becomes current; a
		// current screen must already exist.
		this.screen.pause();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}

	public IScreen getCurrentScreen() {
		return screen;
	}

	public abstract IScreen getStartScreen();
}

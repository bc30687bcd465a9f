package com.bravatro.gameframework;

import java.util.List;

public interface IInput {

	/**
	 * Both event classes are plain mutable holders, made fresh for each event.
	 */
	public static class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
	}

	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		/**
		 * One of the TOUCH_ constants above.
		 */
		public int type;
		// screen pixels, from the top-left corner
		public float x, y;
		/**
		 * Pointer id from MotionEvent: it stays the same for one finger from down to up and is not
		 * an index.
		 */
		public int pointer;
	}

	/**
	 * Gravity's pull on the axis (0 x, 1 y, 2 z) in m/s², the latest accelerometer reading's
	 * negative; 0 without an accelerometer.
	 */
	public float getAccelN(int axis);

	/**
	 * The key events buffered since the last call.
	 */
	public List<KeyEvent> getKeyEvents();

	/**
	 * The touch events buffered since the last call.
	 */
	public List<TouchEvent> getTouchEvents();
}

/*
 * Touch and key events arrive on the UI thread and are added to buffers under the object's lock.
 * The getters hand back the whole buffer and start a new one, so each event is returned once and
 * the caller owns the returned list. Accelerometer readings overwrite a three-float array that
 * getAccelN reads.
 */
package com.bravatro.gameframework.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.gameframework.IInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers the touches of every pointer and the keys until a screen reads them, and keeps the
 * latest accelerometer values.
 */
public class AndroidInput implements IInput, View.OnTouchListener, SensorEventListener {

	final float[] accel = new float[3];

	List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

	public AndroidInput(Context context, View view) {
		view.setOnTouchListener(this);

		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered and accel stays all zero.
		if (accelerometer != null) {
			manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			// The action index names the pointer that went down or up; move events carry every
			// pointer.
			int index = event.getActionIndex();
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					addTouch(TouchEvent.TOUCH_DOWN, event, index);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					addTouch(TouchEvent.TOUCH_UP, event, index);
					break;
				// A cancel ends every pointer and reports each as TOUCH_UP, so no pointer stays
				// pressed.
				case MotionEvent.ACTION_CANCEL:
					for (int i = 0; i < event.getPointerCount(); i++) {
						addTouch(TouchEvent.TOUCH_UP, event, i);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					for (int i = 0; i < event.getPointerCount(); i++) {
						addTouch(TouchEvent.TOUCH_DRAGGED, event, i);
					}
					break;
			}
		}
		// Returning true consumes the event, so the view keeps sending the rest of the gesture.
		return true;
	}

	/**
	 * Called only inside onTouch's lock. pointer holds the id, which stays the same for a finger
	 * across events, unlike the index.
	 */
	private void addTouch(int type, MotionEvent event, int index) {
		TouchEvent touchEvent = new TouchEvent();
		touchEvent.type = type;
		touchEvent.x = event.getX(index);
		touchEvent.y = event.getY(index);
		touchEvent.pointer = event.getPointerId(index);
		touchEventsBuffer.add(touchEvent);
	}

	/**
	 * Fed by GLGameActivity.dispatchKeyEvent. ACTION_MULTIPLE is dropped, DOWN becomes KEY_DOWN
	 * and every other action becomes KEY_UP.
	 */
	void onKey(android.view.KeyEvent event) {
		if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE) {
			return;
		}
		synchronized (this) {
			KeyEvent keyEvent = new KeyEvent();
			keyEvent.keyCode = event.getKeyCode();
			keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
			keyEventsBuffer.add(keyEvent);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, accel, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public float getAccelN(int axis) {
		// axis must be 0, 1 or 2, or the array index throws.
		return -accel[axis];
	}

	@Override
	public synchronized List<KeyEvent> getKeyEvents() {
		List<KeyEvent> keyEvents = keyEventsBuffer;
		keyEventsBuffer = new ArrayList<KeyEvent>();
		return keyEvents;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		List<TouchEvent> touchEvents = touchEventsBuffer;
		touchEventsBuffer = new ArrayList<TouchEvent>();
		return touchEvents;
	}
}

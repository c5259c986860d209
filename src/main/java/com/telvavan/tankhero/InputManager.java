/*
 * Turns touch, trackball, key and tilt-sensor input into entries in a per-instance InputBuffer
 * that a consumer drains once per frame with `getBufferedInput`. Device capabilities, the chosen
 * input method, the sensor manager and the sensor listener are static, while the buffer and its
 * lock belong to the instance. `init` must run before tilt is selected: it stores the sensor
 * manager that register/unregister use and the instance that the sensor listener writes into.
 * Choosing the tilt method registers accelerometer and magnetometer listeners; any other method,
 * or `onPause`, unregisters them. All writes and the drain share `mAccessLock`, so event threads
 * and the reader never see a half-filled buffer.
 */
package com.telvavan.tankhero;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public class InputManager {
	public static final int INPUT_METHOD_TOUCHSCREEN = 1;
	public static final int INPUT_METHOD_TRACKBALL = 2;
	public static final int INPUT_METHOD_DPAD = 3;
	public static final int INPUT_METHOD_KEYBOARD = 4;
	public static final int INPUT_METHOD_TILT = 5;
	
	/**
	 * Stored in `mExtraPush` when the back key goes down.
	 */
	private static final int BUTTON_EXTRA_BACK = 1;
	
	private static boolean isTrackballSupported;
	private static boolean isDistinctMultitouchSupported;
	private static boolean isKeyboardSupported;
	private static boolean isHardwareDPadSupported;
	private static boolean isTiltSupported;
	/**
	 * Touchscreen until `setInputMethod` is called; only `INPUT_METHOD_TILT` changes sensor
	 * registration.
	 */
	private static int inputMethod = INPUT_METHOD_TOUCHSCREEN;
	/**
	 * The instance that receives tilt readings, set by `init`; the static sensor listener writes
	 * into its buffer.
	 */
	private static InputManager mInstance;
	private static SensorManager mSensorManager;
	// initialize to false, so that we don't unregister stuff
	// unless we actually registered it
	private static boolean mSensorRegistered = false;
	
	/**
	 * Held state of the four direction keys, indexed up, down, left, right; `onKeyEvent` uses it
	 * to tell when all are released.
	 */
	private static boolean[] dpadPushed = new boolean[4];
	
	/**
	 * Combines the latest accelerometer and magnetometer readings into pitch and roll, scales them
	 * and averages the last three results before passing them on as trackball-style motion.
	 */
	private static SensorEventListener mSensorListener = new SensorEventListener() {
		// Converts orientation radians into motion units; for example a pitch of -0.2 becomes an X
		// motion of 0.2 * 50 = 10.
		private static final float ORIENTATION_VALUE_SCALE = 50.0f;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		private boolean mAccelValuesExist = false;
		private boolean mMagValuesExist = false;
		private float[] mAccelValues = new float[3];
		private float[] mMagValues = new float[3];
		private float[] mRotationMatrix = new float[16];
		private float[] mOrientation = new float[3];
		// Ring buffers of the last three scaled readings; they start at zero, so the first reading
		// of 10 averages to about 3.33.
		private float[] mMotionXValues = { 0.0f, 0.0f, 0.0f};
		private float[] mMotionYValues = { 0.0f, 0.0f, 0.0f};
		private int mMotionValIndex = 0;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					mAccelValues[0] = event.values[0];
					mAccelValues[1] = event.values[1];
					mAccelValues[2] = event.values[2];
					mAccelValuesExist = true;
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					mMagValues[0] = event.values[0];
					mMagValues[1] = event.values[1];
					mMagValues[2] = event.values[2];
					mMagValuesExist = true;
					break;
				default:
					break;
			}
			
			// Runs only once both sensors have reported since the last computation, so each result
			// pairs fresh values from both.
			if (mAccelValuesExist && mMagValuesExist) {
				// calculate the rotation matrix & orientation
				SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelValues, mMagValues);
				SensorManager.getOrientation(mRotationMatrix, mOrientation);
				
				mMotionXValues[mMotionValIndex] = -mOrientation[1] * ORIENTATION_VALUE_SCALE;
				// The 0.7 offset shifts the roll reading before scaling, so a roll of -0.7 maps to
				// a Y motion of 0.
				mMotionYValues[mMotionValIndex] = -(mOrientation[2] + 0.7f) * ORIENTATION_VALUE_SCALE;
				// Advances the ring index 0, 1, 2, 0, overwriting the oldest reading.
				mMotionValIndex = (mMotionValIndex + 1) % mMotionXValues.length;
				
				// average out the motion readings
				float lMotionX = 0;
				float lMotionY = 0;
				for (int i = 0; i < mMotionXValues.length; ++i) {
					lMotionX += mMotionXValues[i];
					lMotionY += mMotionYValues[i];
				}
				lMotionX /= mMotionXValues.length;
				lMotionY /= mMotionYValues.length;
				
				mInstance.updateTrackballMotion(lMotionX, lMotionY);				
				
				// Both flags are cleared so the next result waits for a new reading from each
				// sensor.
				mAccelValuesExist = false;
				mMagValuesExist = false;
			}
		}
	};

	/**
	 * Assumes distinct multitouch is available, then turns it off for a fixed list of device model
	 * names matched without regard to case.
	 */
	public static void checkDistinctMultitouch() {
		isDistinctMultitouchSupported = true;	
		String modelString = Build.MODEL;
		
		// blacklisted
		if (modelString.equalsIgnoreCase("HTC Desire") ||
			modelString.equalsIgnoreCase("Nexus One") ||
			modelString.equalsIgnoreCase("HTC Legend") ||
			modelString.equalsIgnoreCase("HTC Hero") ||
			modelString.equalsIgnoreCase("HTC Magic") ||
			modelString.equalsIgnoreCase("HTC Liberty")
			) {
			isDistinctMultitouchSupported = false;
		}
	}

	public static int getInputMethod() {
		return inputMethod;
	}

	/**
	 * Drops any earlier registration state and reports tilt as supported only when at least one
	 * accelerometer and one magnetic-field sensor are listed.
	 */
	public static void init(Context aContext, InputManager aInstance) {
		mSensorManager = (SensorManager)aContext.getSystemService(Context.SENSOR_SERVICE);
		mSensorRegistered = false;
		mInstance = aInstance;
		
		List<Sensor> accelSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		List<Sensor> magSensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelSensors != null && accelSensors.size() > 0 &&
			magSensors != null && magSensors.size() > 0) {
			isTiltSupported = true;
		} else {
			isTiltSupported = false;
		}
	}

	public static boolean isDistinctMTouchSupported() {
		return isDistinctMultitouchSupported;
	}

	public static boolean isHardwareDPadSupported() {
		return isHardwareDPadSupported;
	}

	public static boolean isKeyboardSupported() {
		return isKeyboardSupported;
	}

	public static boolean isTiltSupported() {
		return isTiltSupported;
	}

	public static boolean isTrackballSupported() {
		return isTrackballSupported;
	}
	
	/**
	 * The `mSensorRegistered` guard makes repeated calls harmless, so the listener is added once
	 * per registration.
	 */
	private static void registerAccelerometer() {
		if (!mSensorRegistered) {
	        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	        mSensorManager.registerListener(mSensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	        mSensorManager.registerListener(mSensorListener, magnetic, SensorManager.SENSOR_DELAY_GAME);
	        mSensorRegistered = true;
		}
	}

	public static void setHardwareDPadSupported(boolean aHardwareDPadSupported) {
		isHardwareDPadSupported = aHardwareDPadSupported;
	}
	
	/**
	 * Selecting tilt starts the sensors; any other method stops them if they were running.
	 */
	public static void setInputMethod(int aInputMethod) {
		inputMethod = aInputMethod;
		
		if (inputMethod == INPUT_METHOD_TILT) {
			registerAccelerometer();
		} else {
			unregisterAccelerometer();
		}
	}

	public static void setKeyboardSupported(boolean aKeyboardSupported) {
		isKeyboardSupported = aKeyboardSupported;
	}

	public static void setTrackballSupported(boolean aTrackballSupported) {
		isTrackballSupported = aTrackballSupported;
	}

	private static void unregisterAccelerometer() {
		if (mSensorRegistered) {
	        mSensorManager.unregisterListener(mSensorListener);
	        mSensorRegistered = false;
		}
	}

	private InputBuffer mInputBuffer = new InputBuffer();
	
	private Object mAccessLock = new Object();
	
	/**
	 * Only pointer indices 0 and 1 are stored; higher indices are dropped because the buffer has
	 * two slots.
	 */
	private void updateDown(float aDownX, float aDownY, int aPointerIndex, int aPointerId) {
		if (aPointerIndex > 1) return;

		synchronized(mAccessLock)
	    {
			// once the first slot holds an up, route further first-pointer input to the second slot
			if (aPointerIndex == 0 && mInputBuffer.mUp) aPointerIndex = 1;
						
			if (aPointerIndex == 0) {
				mInputBuffer.mDownX = (int)aDownX;
				mInputBuffer.mDownY = (int)aDownY;
		    	mInputBuffer.mDown = true;
		    	mInputBuffer.mPointerId = aPointerId;
			} else {
				mInputBuffer.mDownX2 = (int)aDownX;
				mInputBuffer.mDownY2 = (int)aDownY;
		    	mInputBuffer.mDown2 = true;
		    	mInputBuffer.mPointerId2 = aPointerId;				
			}
	    }
	}
	
	/**
	 * A later call before the buffer is drained replaces the earlier code.
	 */
	private void updateExtraButtonPush(int aExtraCode) {
		synchronized(mAccessLock)
	    {
	    	mInputBuffer.mExtraPush = aExtraCode;
	    }
	}
	
	/**
	 * Same slot routing as `updateDown`; a move only keeps the newest coordinates, so several
	 * moves between drains collapse into one.
	 */
	private void updateMotion(float aMotionX, float aMotionY, int aPointerIndex, int aPointerId) {
		if (aPointerIndex > 1) return;

		synchronized(mAccessLock)
	    {
			// once the first slot holds an up, route further first-pointer input to the second slot
			if (aPointerIndex == 0 && mInputBuffer.mUp) aPointerIndex = 1;
			
			if (aPointerIndex == 0) {
				mInputBuffer.mMotionX = (int)aMotionX;
				mInputBuffer.mMotionY = (int)aMotionY;
		    	mInputBuffer.mMotion = true;
		    	mInputBuffer.mPointerId = aPointerId;
			} else {
				mInputBuffer.mMotionX2 = (int)aMotionX;
				mInputBuffer.mMotionY2 = (int)aMotionY;
		    	mInputBuffer.mMotion2 = true;
		    	mInputBuffer.mPointerId2 = aPointerId;				
			}
	    }
	}
	
	/**
	 * Overwrites rather than adds, so only the last motion before a drain is kept.
	 */
	private void updateTrackballMotion(float aMotionX, float aMotionY) {
		synchronized(mAccessLock)
	    {
	    	mInputBuffer.mTrackBallMotion = true;
	    	mInputBuffer.mTrackBallMotionX = aMotionX;
	    	mInputBuffer.mTrackBallMotionY = aMotionY;
	    }
	}

	private void updateTrackballPush() {
		synchronized(mAccessLock)
	    {
	    	mInputBuffer.mTrackBallPush = true;
	    }		
	}

	private void updateUp(float aUpX, float aUpY, int aPointerIndex, int aPointerId) {
		if (aPointerIndex > 1) return;

		synchronized(mAccessLock)
	    {
			// once the first slot holds an up, route further first-pointer input to the second slot
			if (aPointerIndex == 0 && mInputBuffer.mUp) aPointerIndex = 1;
			
			if (aPointerIndex == 0) {
				mInputBuffer.mUpX = (int)aUpX;
				mInputBuffer.mUpY = (int)aUpY;
		    	mInputBuffer.mUp = true;
		    	mInputBuffer.mPointerId = aPointerId;
			} else {
				mInputBuffer.mUpX2 = (int)aUpX;
				mInputBuffer.mUpY2 = (int)aUpY;
		    	mInputBuffer.mUp2 = true;
		    	mInputBuffer.mPointerId2 = aPointerId;				
			}
	    }
	}

	/**
	 * Copy and reset happen under one lock, so input that arrives during the drain lands in the
	 * next frame, not lost between the two steps.
	 */
	public void getBufferedInput(InputBuffer aInputBuffer) {
        synchronized(mAccessLock)
        {
        	InputBuffer.copy(aInputBuffer, mInputBuffer);
            mInputBuffer.Reset();
        }
	}

	/**
	 * Maps arrow keys and W/S/A/D to unit trackball motion on key down, and records the back key
	 * as an extra button.
	 */
	public void onKeyEvent(KeyEvent aKeyEvent) {
		
		int actionType = aKeyEvent.getAction();
		switch (actionType) {
			case KeyEvent.ACTION_DOWN:
				switch(aKeyEvent.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_W:
						dpadPushed[0] = true;
						// Up is negative Y, down positive, left negative X, right positive,
						// matching screen coordinates.
						updateTrackballMotion(0, -1);
						break;
					case KeyEvent.KEYCODE_S:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						dpadPushed[1] = true;
						updateTrackballMotion(0, 1);
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_A:
						dpadPushed[2] = true;
						updateTrackballMotion(-1, 0);
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_D:
						dpadPushed[3] = true;
						updateTrackballMotion(1, 0);
						break;
					case KeyEvent.KEYCODE_BACK:
						updateExtraButtonPush(BUTTON_EXTRA_BACK);
						break;
				}
				break;
			case KeyEvent.ACTION_UP:
				switch(aKeyEvent.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_W:
						dpadPushed[0] = false;
						break;
					case KeyEvent.KEYCODE_S:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						dpadPushed[1] = false;
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_A:
						dpadPushed[2] = false;
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_D:
						dpadPushed[3] = false;
						break;
					case KeyEvent.KEYCODE_BACK:
						break;
				}
				break;
		}
		
		// When no direction key is held after this event a trackball push is recorded; this covers
		// releasing the last direction key and also any other key event while none is held.
		if (!dpadPushed[0] &&
			!dpadPushed[1] &&
			!dpadPushed[2] &&
			!dpadPushed[3]) {
			updateTrackballPush();
		}
	}
	
	public void onMotionEvent(MotionEvent aMotionEvent) {
		int action = aMotionEvent.getAction();
		int pointerCount = 0;
		int pointerIndex = 0;
		int pointerId = 0;
		// The mask strips the pointer-index bits so multi-pointer down and up actions match their
		// base cases.
		switch (action & MotionEvent.ACTION_MASK) {
			// The first finger down always has pointer index 0.
			case MotionEvent.ACTION_DOWN:
				pointerId = aMotionEvent.getPointerId(0);
				updateDown(aMotionEvent.getX(0), aMotionEvent.getY(0), 0, pointerId);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerCount = aMotionEvent.getPointerCount();
				// Every pointer is passed on, but `updateMotion` keeps only indices 0 and 1.
				for (int i = 0; i < pointerCount; ++i) {
					pointerId = aMotionEvent.getPointerId(i);
					updateMotion(aMotionEvent.getX(i), aMotionEvent.getY(i), i, pointerId);
				}
				break;
			case MotionEvent.ACTION_UP:
				pointerId = aMotionEvent.getPointerId(0);
				updateUp(aMotionEvent.getX(0), aMotionEvent.getY(0), 0, pointerId);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The index of the pointer that changed is packed into the action bits; for
				// example with a shift of 8, an action of 0x0105 gives index 1.
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = aMotionEvent.getPointerId(pointerIndex);
				updateDown(aMotionEvent.getX(pointerIndex), aMotionEvent.getY(pointerIndex), pointerIndex, pointerId);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = aMotionEvent.getPointerId(pointerIndex);
				updateUp(aMotionEvent.getX(pointerIndex), aMotionEvent.getY(pointerIndex), pointerIndex, pointerId);
				break;
		}
	}
	
	/**
	 * Stops sensor updates while paused, but only when tilt is the active method.
	 */
	public void onPause() {
		if (inputMethod == INPUT_METHOD_TILT) {
			unregisterAccelerometer();
		}
	}
	
	public void onResume() {
		// Clears input gathered before the pause so stale taps are not replayed.
		synchronized(mAccessLock)
		{
			mInputBuffer.Reset();
		}
		// Sensors are restarted only for tilt; other methods never registered them.
		if (inputMethod == INPUT_METHOD_TILT) {
			registerAccelerometer();
		}		
	}
	
	/**
	 * The action is compared unmasked; a trackball move becomes motion and a release becomes a
	 * push.
	 */
	public void onTrackballEvent(MotionEvent aMotionEvent) {
		int actionType = aMotionEvent.getAction();
		switch (actionType) {
			case MotionEvent.ACTION_MOVE:
				updateTrackballMotion(aMotionEvent.getX(), aMotionEvent.getY());
				break;
			case MotionEvent.ACTION_UP:
				updateTrackballPush();
				break;
		}
	}
}

/*
 * Turns accelerometer readings into shake callbacks. The constructor registers for readings at
 * once, and each reading's magnitude is compared with gravity. A strong reading calls the listener
 * set by setOnShakeListener. pause unregisters, after which no more readings arrive.
 */
package com.minemex.ghostprank;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Listens to the accelerometer from construction and reports a shake
public class ShakeListener implements SensorEventListener {

	// A reading this many times stronger than gravity is a shake
	static final float SHAKE_THRESHOLD = 2.5f;

	private SensorManager mSensorMgr;
	private OnShakeListener mShakeListener;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorMgr.registerListener(this,
				mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void pause() {
		mSensorMgr.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// At rest the magnitude is about 9.81 m/s², so gForce is about 1.0; a shake needs a
		// magnitude above 2.5 × 9.80665 ≈ 24.5 m/s².
		float gForce = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Every reading over the threshold fires onShake, so one long shake can call it many
		// times; with no listener set, shakes are dropped.
		if (gForce > SHAKE_THRESHOLD && mShakeListener != null) {
			mShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

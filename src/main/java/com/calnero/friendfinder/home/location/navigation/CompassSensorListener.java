/*
 * Routes raw sensor events into the fragment's OrientationSensor by sensor type: accelerometer
 * readings go to updateAccelerometer and magnetic field readings to updateMagnetic. Other sensor
 * types and accuracy changes are ignored.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class CompassSensorListener implements SensorEventListener {
	
	final CompassFragment fragment;
	
	CompassSensorListener(CompassFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			fragment.sensorFilter.updateAccelerometer(event.values);
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			fragment.sensorFilter.updateMagnetic(event.values);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}

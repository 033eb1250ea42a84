/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees. Each update
 * copies its array into the stored readings and recomputes from the latest pair. The sensor that
 * updated less recently therefore contributes its last values, or zeros before its first update.
 * Every result is also pushed to the listener.
 */
package com.calnero.friendfinder.location;

import android.hardware.SensorManager;

public class OrientationSensor implements FloatSource
{

	private float[] accelerometer = new float[3];
	private float[] magnetometer = new float[3];
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];
	FloatListener listener;
	private float azimuth = 0f;

	private float computeAzimuth()
	{
		// If getRotationMatrix fails, as in free fall, it leaves rotationMatrix unchanged, so the
		// previous orientation is used again.
		SensorManager.getRotationMatrix(rotationMatrix,
		                                null,
		                                accelerometer,
		                                magnetometer);
		SensorManager.getOrientation(rotationMatrix,
		                             orientation);
		// orientation[0] is in radians from -pi to pi. Converting to degrees, adding 360 and
		// taking modulo 360 maps it to 0..360, and subtracting from 360 reverses the direction:
		// -90 gives 270 and then 90, while 0 gives 360.
		azimuth = 360f - (float) (Math.toDegrees(orientation[0]) + 360) % 360f;
		if (listener != null)
			listener.onValueChanged(azimuth);
		return azimuth;
	}

	public float updateMagnetic(float[] values)
	{
		// Copies values.length entries, so an array longer than three throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(values, 0, magnetometer, 0, values.length);
		return computeAzimuth();
	}

	public float updateAccelerometer(float[] values)
	{
		System.arraycopy(values, 0, accelerometer, 0, values.length);
		return computeAzimuth();
	}

	@Override
	public void setListener(FloatListener listener)
	{
		this.listener = listener;
	}
}

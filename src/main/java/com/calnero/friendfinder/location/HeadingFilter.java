/*
 * Produces a heading by adding the raw change since the last onRawHeading call to the heading
 * stored at that call, folds the result into 0..360 and pushes it to the listener. onRawHeading
 * also pushes its own value unchanged.
 */
package com.calnero.friendfinder.location;

public class HeadingFilter implements FloatSource
{
	float filteredHeading;
	float rawHeading;

	float offset;
	float previousRaw;
	FloatListener listener;

	public float filterHeading(float raw)
	{
		rawHeading = raw;
		// shift the offset by how far the raw heading moved since the offset was set
		filteredHeading = offset + (rawHeading - previousRaw);
		// Only values under 180 get 360 added before the modulo: -20 becomes 340, 30 becomes 390
		// and then 30, and 200 stays 200.
		if (filteredHeading < 180f)
			filteredHeading += 360;
		filteredHeading %= 360;
		if (listener != null)
			listener.onValueChanged(filteredHeading);
		return filteredHeading;
	}

	public void onRawHeading(float heading)
	{
		offset = heading;
		previousRaw = rawHeading;
		if (listener != null)
			listener.onValueChanged(heading);
	}

	@Override
	public void setListener(FloatListener listener)
	{
		this.listener = listener;
	}
}

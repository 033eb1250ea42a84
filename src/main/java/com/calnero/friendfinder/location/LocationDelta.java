/*
 * Keeps the latest own and target positions. Once both are known, it recomputes the bearing and
 * distance from the second position to the first and sums their accuracy radii. Every update
 * notifies the listener, even before both positions are set, and then repeats the previous values,
 * which are zero at first.
 */
package com.calnero.friendfinder.location;

import android.location.Location;

public class LocationDelta
{
	private Location first, second;
	private float bearing, distance, accuracy;
	private DeltaListener deltaListener;

	public float updateFirst(Location l)
	{
		first = l;
		if (second != null)
		{
			// bearingTo gives degrees east of true north from -180 to 180, and distanceTo gives
			// metres.
			bearing = second.bearingTo(first);
			distance = second.distanceTo(first);
			accuracy = second.getAccuracy() + first.getAccuracy();
		}
		if (deltaListener != null)
			deltaListener.onDeltaChanged(bearing, distance, accuracy);

		return bearing;
	}

	public float updateSecond(Location l)
	{
		second = l;
		if (first != null)
		{
			bearing = second.bearingTo(first);
			distance = second.distanceTo(first);
			accuracy = second.getAccuracy() + first.getAccuracy();
		}
		if (deltaListener != null)
			deltaListener.onDeltaChanged(bearing, distance, accuracy);

		return bearing;
	}

	public void setDeltaListener(DeltaListener listener)
	{
		deltaListener = listener;
	}
}

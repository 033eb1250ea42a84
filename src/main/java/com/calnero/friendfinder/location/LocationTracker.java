/*
 * Wires a heading source and a LocationDelta to one TrackerCallback. The constructor attaches a
 * listener to each component. Current and target positions feed the delta, and the delta's
 * listener stores the bearing and distance here before it calls the callback. The shared fields
 * are package-private so that the listener classes can write them. The callback can be set at any
 * time, and updates that arrive before it is set are dropped.
 */
package com.calnero.friendfinder.location;

import android.location.Location;

public class LocationTracker
{
	FloatSource source;
	float compassValue;
	float heading;
	TrackerCallback callback;
	ListenerHolder listenerHolder;
	HeadingFilter headingFilter;
	LocationDelta deltaTracker;
	float bearing;
	float distance;

	public LocationTracker(FloatSource source)
	{
		this.source = source;
		listenerHolder = new ListenerHolder();
		headingFilter = new HeadingFilter();
		deltaTracker = new LocationDelta();

		// Source values reach CompassListener, then the filter, whose output goes to FilteredHeadingListener
		// and the callback.
		source.setListener(new CompassListener(this));
		listenerHolder.setListener(new HeadingListener(this));
		headingFilter.setListener(new FilteredHeadingListener(this));
		deltaTracker.setDeltaListener(new TrackerDeltaListener(this));
	}

	public void notifyCallback()
	{
		if (callback != null)
			callback.onHeadingUpdated(compassValue + bearing);
	}

	public void onCurrentLocation(Location location)
	{
		deltaTracker.updateFirst(location);
	}

	public void onTargetLocation(Location location)
	{
		deltaTracker.updateSecond(location);
	}

	public void setCallback(TrackerCallback callback)
	{
		this.callback = callback;
	}
}

/*
 * Receives heading, distance and accuracy updates from LocationTracker.
 */
package com.calnero.friendfinder.location;

public interface TrackerCallback
{
	public void onHeadingUpdated(float heading);
	public void onDistanceUpdated(float distanceMeters, float accuracy);
}

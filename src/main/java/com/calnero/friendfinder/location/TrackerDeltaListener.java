/*
 * Copies each new bearing and distance into the tracker, then reports the heading, followed by the
 * distance and accuracy, to the tracker's callback if one is set.
 */
package com.calnero.friendfinder.location;

class TrackerDeltaListener implements DeltaListener
{

	final LocationTracker tracker;

	TrackerDeltaListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onDeltaChanged(float bearing, float distance, float accuracy)
	{
		tracker.bearing = bearing;
		tracker.distance = distance;
		tracker.notifyCallback();
		if (tracker.callback != null)
			tracker.callback.onDistanceUpdated(tracker.distance, accuracy);
	}
}

/*
 * Bridges compass readings into a LocationTracker: each value is stored on the tracker and then
 * handed to its heading filter, in that order.
 */
package com.calnero.friendfinder.location;

class CompassListener implements FloatListener
{

	final LocationTracker tracker;

	CompassListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onValueChanged(float value)
	{
		// Stores the unfiltered value, which notifyCallback adds to the bearing.
		tracker.compassValue = value;
		tracker.headingFilter.filterHeading(value);
	}
}

/*
 * Forwards every value it receives to the tracker's HeadingFilter as a new raw heading, which
 * resets the filter's offset.
 */
package com.calnero.friendfinder.location;

class HeadingListener implements FloatListener
{

	final LocationTracker tracker;

	HeadingListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onValueChanged(float value)
	{
		tracker.headingFilter.onRawHeading(value);
	}
}

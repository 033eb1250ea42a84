/*
 * Writes each heading it gets into the LocationTracker and then asks the tracker to notify its
 * callback, so the callback sees the new heading.
 */
package com.calnero.friendfinder.location;

class FilteredHeadingListener implements FloatListener
{

	final LocationTracker tracker;

	FilteredHeadingListener(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void onValueChanged(float value)
	{
		// Receives both filtered headings and values passed to onRawHeading.
		tracker.heading = value;
		tracker.notifyCallback();
	}
}

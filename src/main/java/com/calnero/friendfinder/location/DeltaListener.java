/*
 * Notified by LocationDelta with the bearing, the distance and the summed accuracy after each
 * update.
 */
package com.calnero.friendfinder.location;

public interface DeltaListener
{
	public void onDeltaChanged(float bearing, float distance, float accuracy);
}

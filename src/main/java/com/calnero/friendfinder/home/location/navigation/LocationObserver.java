/*
 * onLocationUpdated carries each device fix, onLocationFixed the friend's stored location and its
 * time, and onLocationStale the service's location-available signal.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.location.Location;

import java.util.Date;

/**
 * Receives the location updates forwarded by FindFriendActivity.
 *
 */
public interface LocationObserver {
	public void onLocationStale();
	public void onLocationUpdated(Location location);
	public void onLocationFixed(Location location, Date lastLocationTime);
}

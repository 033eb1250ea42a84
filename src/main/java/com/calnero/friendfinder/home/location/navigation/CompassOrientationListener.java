/*
 * Forwards tracker results to the compass screen. Headings turn the needle; each distance update
 * sets the distance and accuracy texts and is saved through the hosting FindFriendActivity.
 */
package com.calnero.friendfinder.home.location.navigation;

import com.calnero.friendfinder.location.TrackerCallback;

class CompassOrientationListener implements TrackerCallback {
	
	final CompassFragment fragment;
	
	CompassOrientationListener(CompassFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onHeadingUpdated(final float heading) {
		
		fragment.setCompassOrientation(heading);
	}


	@Override
	public void onDistanceUpdated(float distance, float modelAccuracy) {

		fragment.setDistanceText(distance);
		fragment.setAccuracyText(modelAccuracy);
		
		FindFriendActivity activity = (FindFriendActivity)fragment.getActivity();
		activity.saveLocation(distance, modelAccuracy);
	}
}

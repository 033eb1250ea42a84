/*
 * Completes the activity's binding to LocationRequestService. On connect it stores the service,
 * registers the activity as its listener, then requests the friend's location by email, so replies
 * already have a listener. serviceBound is set last and cleared when the connection drops.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calnero.friendfinder.networking.LocationRequestBinder;

class LocationServiceConnection implements ServiceConnection {
	
	final FindFriendActivity activity;
	
	LocationServiceConnection(FindFriendActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onServiceConnected(ComponentName className,
            IBinder service) {
    	LocationRequestBinder binder = (LocationRequestBinder) service;
    	activity.locationService = binder.getService();
    	activity.locationService.addListener(activity);
        activity.locationService.requestLocation(activity.friendEmail);
        activity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}

/*
 * Map fragment for the find-friend screen. newInstance stores the given GoogleMapOptions in its
 * arguments under "MapOptions". Each time its view is built, it asks the hosting
 * FindFriendActivity to refresh navigation.
 */
package com.calnero.friendfinder.home.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.calnero.friendfinder.home.location.navigation.FindFriendActivity;

public class LocationMapFragment extends SupportMapFragment {
	
	public static LocationMapFragment newInstance(GoogleMapOptions options) {
		LocationMapFragment instance = new LocationMapFragment();
		
		Bundle args = new Bundle();
		args.putParcelable("MapOptions", options);
		instance.setArguments(args);
		
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The host must be a FindFriendActivity or this cast throws, and refreshNavigation needs a
		// navigation listener already set on that activity.
		FindFriendActivity activity = (FindFriendActivity) getActivity();
		activity.refreshNavigation();
		
		return view;
	}

}

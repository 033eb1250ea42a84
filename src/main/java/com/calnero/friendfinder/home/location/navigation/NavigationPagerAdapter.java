package com.calnero.friendfinder.home.location.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ap;

/**
 * Handles navigation tab paging.
 *
 */
class NavigationPagerAdapter extends ap {
	
	final FindFriendActivity activity;
	
	public NavigationPagerAdapter(FindFriendActivity activity,	FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	/**
	 * Page 0 is the compass and every other position is the map. Each call makes a new fragment,
	 * with no tag lookup.
	 */
	@Override
	public Fragment a(int position) {
	    
		Fragment fragment = null;
		
		if (position == 0) {
			fragment = CompassFragment.newInstance();
		} else {
			fragment = FindFriendMapFragment.newInstance();
		}
		return fragment;
	}
	
	@Override
	public int b() {
		return 2;
	}
}

/*
 * Supplies the two find-friend pages: position 0 is a new CompassFragment and any other position
 * is a new FindFriendMapFragment. FragmentPagerAdapter asks for an item only when no fragment for
 * that position exists in the manager.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Handles navigation tab paging.
 *
 */
class NavigationPagerAdapter extends FragmentPagerAdapter {
	
	final FindFriendActivity activity;
	
	public NavigationPagerAdapter(FindFriendActivity activity,	FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public Fragment getItem(int position) {
	    
		Fragment fragment = null;
		
		if (position == 0) {
			fragment = CompassFragment.newInstance();
		} else {
			fragment = FindFriendMapFragment.newInstance();
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return 2;
	}
}

/*
 * Selects the action bar tab that matches the page the pager settles on, so swipes and tabs stay
 * in step through shared positions.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class NavigationPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final FindFriendActivity activity;
	
	NavigationPageChangeListener(FindFriendActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		
		ActionBar bar = activity.getSupportActionBar();
		bar.setSelectedNavigationItem(position);
		
	}
}

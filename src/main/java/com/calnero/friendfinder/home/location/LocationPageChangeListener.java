/*
 * Keeps the action bar in step with swipes: when the pager settles on a page, the tab at the same
 * index is selected, because tabs and pages share positions.
 */
package com.calnero.friendfinder.home.location;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

class LocationPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final LocationPagerFragment tabFragment;
	
	LocationPageChangeListener(LocationPagerFragment fragment) {
		super();
		this.tabFragment = fragment;
	}
	
	@Override
	public void onPageSelected(int position) {
    	ActionBar bar = tabFragment.getActionBarCompat();
    	bar.setSelectedNavigationItem(position);		
	}
}

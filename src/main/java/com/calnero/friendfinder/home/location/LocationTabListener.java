/*
 * Turns action bar tab selection into pager movement. For each selected tab it first has the host
 * activity refresh the pager, then shows the page at the tab's position; unselect and reselect are
 * ignored.
 */
package com.calnero.friendfinder.home.location;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class LocationTabListener implements ActionBar.TabListener {

	final LocationPagerFragment fragment;
	
	LocationTabListener(LocationPagerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		fragment.pagerListener.refreshPager();

		int activeTab = tab.getPosition();
		
		fragment.pager.setCurrentItem(activeTab);
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {}
}

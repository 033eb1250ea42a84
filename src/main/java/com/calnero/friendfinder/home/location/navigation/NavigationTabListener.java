/*
 * Moves the pager to the selected tab's position. The page listener then re-selects that same tab,
 * which the action bar reports as a reselect and this class ignores, so the two listeners do not
 * loop.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class NavigationTabListener implements ActionBar.TabListener {

	final FindFriendActivity activity;
	
	NavigationTabListener(FindFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		int activeTab = tab.getPosition();
		activity.pager.setCurrentItem(activeTab);
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {}
}

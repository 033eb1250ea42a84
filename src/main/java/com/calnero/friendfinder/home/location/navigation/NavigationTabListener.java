package com.calnero.friendfinder.home.location.navigation;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Moves the pager to the selected tab's index. Tab order must match page order.
 */
class NavigationTabListener implements ActionBar.TabListener {

	final FindFriendActivity activity;
	
	NavigationTabListener(FindFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(ActionBar.Tab tab, FragmentTransaction transaction) {
		int activeTab = tab.a();
		activity.pager.setCurrentItem(activeTab);
	}
	@Override
	public void b(ActionBar.Tab tab, FragmentTransaction transaction) {}
	@Override
	public void c(ActionBar.Tab tab, FragmentTransaction transaction) {}
}

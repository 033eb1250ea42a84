/*
 * Callback that FindFriendActivity.refreshNavigation forwards to its single registered listener.
 */
package com.calnero.friendfinder.home.location.navigation;

public interface NavigationListener {
	public void refresh();
}

/*
 * Host callback that LocationTabListener invokes before each tab switch.
 */
package com.calnero.friendfinder.home.location;

public interface PagerListener {
	public void refreshPager();
}

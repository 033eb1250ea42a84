package com.calnero.friendfinder.home.location;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;

import com.calnero.friendfinder.home.contacts.ContactListFragment;

/**
 * Handles the actual paging.
 *
 */
class LocationPagerAdapter extends FragmentPagerAdapter {
	
	final LocationPagerFragment fragment;
	
	public LocationPagerAdapter(LocationPagerFragment fragment,	FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}
	
	/**
	 * Reuses a child fragment already registered under the page's tag, or else makes a new one.
	 * Position 0 is locatable, 1 is granted, and anything else is contacts, but getCount returns 2.
	 */
	@Override
	public Fragment getItem(int position) {
	    
		ListFragment fragment = null;
		
		if (position == 0) {
	    	fragment = (LocatableListFragment) this.fragment.getChildFragmentManager().findFragmentByTag("locatable_list");
	    	if (fragment == null){ 
    			fragment = new LocatableListFragment();
	    	}
		} else if (position == 1) {
			fragment = (GrantedListFragment) this.fragment.getChildFragmentManager().findFragmentByTag("granted_list");
			if (fragment == null){ 
    			fragment = new GrantedListFragment();
	    	}
		} else {
	    	fragment = (ContactListFragment) this.fragment.getChildFragmentManager().findFragmentByTag("friend_list");
	    	if (fragment == null){ 
			    fragment = new ContactListFragment();
	    	}
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return 2;
	}
	
}

/*
 * Hosts a two-page tab pager inside HomeActivity and shows a notice while the hidden flag is set.
 * onAttach checks that the host is both a PagerListener and a HomeActivity. onCreateView wires the
 * ViewPager, its page listener and the action bar tabs, and these stay in sync through
 * LocationPageChangeListener and LocationTabListener. The notice is first set from the "hidden"
 * preference, then kept current from UserSession.hidden while the view exists, through the change
 * listener registered in onCreateView and removed in onDestroyView.
 */
package com.calnero.friendfinder.home.location;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.session.ChangeListener;
import com.calnero.friendfinder.session.UserSession;

/**
 * Handles the Locatable/Granted tab paging.
 *
 */
public class LocationPagerFragment extends Fragment implements ChangeListener {
	
	public static LocationPagerFragment newInstance() {
		return new LocationPagerFragment();
	}
	
	/**
	 * Read by LocationTabListener, which calls refreshPager before each tab switch; it is set in
	 * onAttach, so it exists before the tabs are built.
	 */
	PagerListener pagerListener;
	
	/**
	 * Also read by LocationTabListener, so it must be assigned before setupTabs: adding the first
	 * tab selects it, and that moves this pager.
	 */
	ViewPager pager;
	View hiddenNotificationLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	    if (!(activity instanceof PagerListener))
	        throw new ClassCastException("Activity should implement PagerListener");
	    pagerListener = (PagerListener)activity;
	    
	    // The host must also be a HomeActivity, or this cast throws.
	    ((HomeActivity)activity).setSectionTitle(NavigationDrawerFragment.ITEM_LOCATION);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_location_pager, container, false); 
		
		pager = (ViewPager)rootView.findViewById(R.id.pager);
		LocationPagerAdapter adapter = new LocationPagerAdapter(this, getChildFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new LocationPageChangeListener(this));

		setupTabs();
		
		hiddenNotificationLayout = rootView.findViewById(R.id.hidden_notification_layout);
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    // A missing "hidden" preference counts as not hidden, so the notice starts gone.
	    boolean isHidden = prefs.getBoolean("hidden", false);
	    if(isHidden){
	    	hiddenNotificationLayout.setVisibility(View.VISIBLE);
	    }else hiddenNotificationLayout.setVisibility(View.GONE);
	    
	    UserSession.addChangeListener(this);
	            
        return rootView;
	}
	
	@Override
	public void onDestroyView() {
		UserSession.removeChangeListener(this);
		super.onDestroyView();
	}

	private void setupTabs() {
		ActionBar actionBar = getActionBarCompat();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.TabListener listener = new LocationTabListener(this);
		// Clearing first keeps the bar at two tabs when the view is rebuilt, and the add order
		// gives positions 0 and 1, matching the pager pages.
		actionBar.removeAllTabs();
		actionBar.addTab(actionBar.newTab().setText("Track them").setTabListener(listener));
		actionBar.addTab(actionBar.newTab().setText("Tracking you").setTabListener(listener));
	}

	@Override
	public void onChanged() {
		 if(UserSession.hidden){
		    	hiddenNotificationLayout.setVisibility(View.VISIBLE);
		    }else hiddenNotificationLayout.setVisibility(View.GONE);
	}
		
	final ActionBar getActionBarCompat() {
		return ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar();
	}
}

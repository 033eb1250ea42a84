/*
 * Hosts the compass and map pages for one friend, named by the "email" and "name" intent extras,
 * and fans location events out to registered LocationObservers. Device fixes from the GPS, network
 * and passive providers go out as onLocationUpdated. The friend's stored location, loaded from the
 * contacts provider by email, is cached and sent as onLocationFixed, and a bound
 * LocationRequestService signals onLocationStale or reports errors. Updates and the binding live
 * between onResume and onPause, and the cached fields let late observers catch up.
 */
package com.calnero.friendfinder.home.location.navigation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.networking.LocationRequestListener;
import com.calnero.friendfinder.networking.LocationRequestService;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.util.LocationUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Coordinates the compass and map functionality.
 *
 */
public class FindFriendActivity extends android.support.v7.app.AppCompatActivity implements LocationListener, LoaderManager.LoaderCallbacks, LocationRequestListener { 
	
	private String friendName;
	String friendEmail;
	
	private LocationManager locationManager;
	/**
	 * Duplicates are allowed, and removeListener drops only the first match. Observers must not
	 * add or remove themselves inside a callback, since the for-each loops would then throw
	 * ConcurrentModificationException.
	 */
	List<LocationObserver> listeners;
	/**
	 * Best last known device location, refreshed on every resume.
	 */
	public Location lastKnownLocation;
	
	/**
	 * The friend's location and its time from the latest loader delivery; both are null until the
	 * first delivery.
	 */
	public Location lastLocation;
	public Date lastLocationTime;
	
	public void removeListener(LocationObserver listener) {
		listeners.remove(listener);
	}
	
	private NavigationListener navigationListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created first, since fragments call addListener and the notify loops iterate this list.
		listeners = new LinkedList<LocationObserver>();

		setContentView(R.layout.activity_find_friend);
		
		if (getIntent() == null) finish();
		
		friendEmail = getIntent().getStringExtra("email");
		friendName = getIntent().getStringExtra("name");
		
		setTitle(friendName);
		
		// Id 0 with no args; onCreateLoader ignores both and queries by friendEmail, so friendEmail
		// must be read first.
		getSupportLoaderManager().initLoader(0, null, this);

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(new NavigationPageChangeListener(this));
		
		Intent intent = new Intent(this, LocationRequestService.class);
		// On a fresh launch, a running service is stopped before being started again; after
		// recreation, the running one is kept.
		if (savedInstanceState == null) {
			stopService(intent);
		}
		startService(intent);
		
		setupTabs();
	}
	
	private void stopLocationService() {
		Intent intent = new Intent(this, LocationRequestService.class);
		stopService(intent);
	}
	
	boolean serviceBound;
	/** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new LocationServiceConnection(this);
    
	@Override
	protected void onPause() {
		super.onPause();
		
		// locationManager is assigned in onResume, which always precedes onPause, so it is set
		// here.
		locationManager.removeUpdates(this);
		
		if (serviceBound) {
			locationService.removeListener(this);
			unbindService(serviceConnection);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		startLocationUpdates();
		
		Intent intent = new Intent(this, LocationRequestService.class);
		intent.putExtra("email", friendEmail);
		// BIND_AUTO_CREATE creates the service if it is not running, and the email extra travels
		// with the binding intent.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void startLocationUpdates() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		lastKnownLocation = LocationUtils.getBestLastKnownLocation(locationManager);
		
		// A minimum time and distance of zero ask each provider for every fix, and each fix
		// reaches onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
	}
	
	ViewPager pager;
	
	private void setupTabs() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.TabListener listener = new NavigationTabListener(this);
		
		// The adapter is set before the tabs are added, because adding the first tab selects it
		// and NavigationTabListener then moves the pager; the tab order matches adapter positions
		// 0 and 1.
		pager.setAdapter(new NavigationPagerAdapter(this, getSupportFragmentManager()));
		
		actionBar.removeAllTabs();
		actionBar.addTab(actionBar.newTab().setText(R.string.find_friend_compass).setTabListener(listener));
		actionBar.addTab(actionBar.newTab().setText(R.string.find_friend_map).setTabListener(listener));
	}

	/**
	 * Loads the contact row of the friend with the given email.
	 */
    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
        // Id and args are ignored; a null projection returns all columns of the rows whose email
        // equals friendEmail.
        return new CursorLoader(this,
        		FriendFinderProvider.CONTACTS_URI, 
        		null,
        		"email=?",
        		new String[] {
			        	friendEmail 
			    }, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks are declared without type arguments, so data arrives as Object and is cast
		// back to the Cursor this loader produces.
		onCursorLoaded(loader, (Cursor)data);
	}
	
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		FriendCursor friend = new FriendCursor(cursor);
		// Only the first row is read.
		friend.moveToFirst();
		notifyLocation(friend.getLocation(), friend.locationTime);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// nothing to do
	}

	LocationRequestService locationService;

	@Override
	public void onLocationAvailable() {
		notifyStaleLocation();
	}

	@Override
	public void onServerUnreachable() {
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAccessForbidden() {
		// The service is stopped, not only unbound, before the activity closes.
		stopLocationService();
		
		Toast.makeText(this, R.string.location_forbidden_access, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		for (LocationObserver listener : listeners) {
			listener.onLocationUpdated(location);
		}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}

	private void notifyLocation(Location location, Date lastLocationTime) {
		// Cached before notifying, so observers that register later can replay it.
		this.lastLocation = location;
		this.lastLocationTime = lastLocationTime;
		
		for (LocationObserver listener : listeners) {
			listener.onLocationFixed(location, lastLocationTime);
		}
	}
	
	private void notifyStaleLocation() {
		for (LocationObserver listener : listeners) {
			listener.onLocationStale();
		}
	}
	
	/**
	 * Called on every distance update from the compass, keyed by friendEmail.
	 */
	public void saveLocation(float lastDistance, float accuracy) {
		ContentValues values = new ContentValues();
		values.put("email", friendEmail);
		values.put("last_distance", lastDistance);
		values.put("last_accuracy", accuracy);
		
		ContentResolver resolver = getContentResolver();
		resolver.insert(FriendFinderProvider.LAST_LOCATIONS_URI, values);
	}

	public void addListener(LocationObserver listener) {
		listeners.add(listener);
	}

	public void setNavigationListener(NavigationListener navigationListener) {
		this.navigationListener = navigationListener;
	}
	
	public void refreshNavigation() {
		// Needs a listener set through setNavigationListener; without one this call throws
		// NullPointerException.
		navigationListener.refresh();
	}
}

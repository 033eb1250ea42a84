/*
 * Runs its own Looper thread that listens to the GPS, network and passive location providers and
 * keeps the best fix seen; other threads read that fix through getLastLocation. run must set up
 * the looper, the location manager and the last known fix before it registers, and then it blocks
 * while dispatching callbacks. interrupt removes the registration and ends the loop. Enabling or
 * disabling the GPS provider removes or adds a GPS-not-active notification through
 * NotificationService.
 */
package com.calnero.friendfinder.location.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.util.LocationUtils;

public class GpsLocationThread extends Thread implements LocationListener
{
	private final Context context;
	private Location lastLocation;
	LocationManager locationManager;
	private Looper looper;

	public GpsLocationThread(Context context)
	{
		super("LocationThread");
		this.context = context;
	}

	private void initManager()
	{
		Log.d("GPS", "starting location thread...");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void requestUpdates()
	{
		// A minimum time and distance of zero ask for every update, and passing this thread's
		// looper delivers the callbacks here rather than on the caller's thread.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.myLooper());
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.myLooper());
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this, Looper.myLooper());
	}

	private void removeUpdates()
	{
		locationManager.removeUpdates(this);
	}

	@Override
	public void run()
	{
		Log.d("GPS", "starting location thread");
		Looper.prepare();
		looper = Looper.myLooper();
		initManager();
		// Seeds the stored fix from the providers' cached locations, so the first comparison in
		// onLocationChanged has something to compare against.
		lastLocation = LocationUtils.getBestLastKnownLocation(locationManager);
		requestUpdates();

		// Blocks here for the life of the thread, dispatching location callbacks, until interrupt
		// quits the looper.
		Looper.loop();
	}

	@Override
	public void interrupt()
	{
		// Interrupting also unregisters this listener from all three providers and ends the loop.
		removeUpdates();
		looper.quit();
		super.interrupt();
	}

	@Override
	public void onLocationChanged(final Location location)
	{
		// Whether a fix replaces the stored one is decided entirely by
		// LocationUtils.isBetterLocation; rejected fixes are dropped.
		if (LocationUtils.isBetterLocation(location, lastLocation))
		{
			Log.d("GPS", String.format("new location: %s accuracy %f", location.getProvider(), location.getAccuracy()));
			this.lastLocation = location;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		// Only changes to the GPS provider are reported; changes to the network and passive
		// providers are ignored.
		if (provider.equals(LocationManager.GPS_PROVIDER))
			notifyGpsEnabled();
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		if (provider.equals(LocationManager.GPS_PROVIDER))
			notifyGpsDisabled();
	}

	private void notifyGpsEnabled()
	{
		Intent intent = new Intent(context, NotificationService.class);
		// The extra key selects removal here and addition in notifyGpsDisabled, and the value
		// names the notification.
		intent.putExtra("remove", NotificationService.NOTIFICATION_GPS_NOT_ACTIVE);
		context.startService(intent);
	}

	private void notifyGpsDisabled()
	{
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra("add", NotificationService.NOTIFICATION_GPS_NOT_ACTIVE);
		context.startService(intent);
	}

	public Location getLastLocation()
	{
		return lastLocation;
	}
}

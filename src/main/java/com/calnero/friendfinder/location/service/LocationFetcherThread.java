package com.calnero.friendfinder.location.service;

import android.content.Context;
import android.location.Location;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calnero.friendfinder.networking.HttpClientFactory;
import com.calnero.friendfinder.networking.api.LocationUpdate;

import java.util.concurrent.ExecutionException;

class LocationFetcherThread extends Thread
{
	private RequestQueue requestQueue;
	final LocationService service;
	GpsLocationThread gpsThread;

	public LocationFetcherThread(LocationService service)
	{
		super("LocationFetcherThread");
		this.service = service;
	}

	@Override
	public void run()
	{
		requestQueue = HttpClientFactory.createClient(service);
		PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running through both waits; it is released at the
		// end of run.
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Location service wake lock");
		lock.acquire();

		gpsThread = new GpsLocationThread(service);
		gpsThread.start();

		// send a quick fix first; if it is inaccurate or the upload failed, wait longer and send again
		try
		{
			// First wait is 15 s; the retry waits 2 minutes, 120000 ms.
			Location l = waitForLocation(15000);
			boolean sendSuccess = sendLocation(l);
			if (!isAccurate(l) || !sendSuccess)
			{
				l = waitForLocation(2 * 60 * 1000);
				sendLocation(l);
				if (!isAccurate(l))
					service.showNotification();
			}
		}
		catch (InterruptedException e)
		{
			Log.d("LocationFetcherThread", "location search stopped");
		}
		finally
		{
			// Location updates are removed before the lock is released and the service stopped,
			// however the search ended.
			gpsThread.interrupt();
			lock.release();
			service.stopSelf();
		}

	}

	private boolean isAccurate(Location l)
	{
		// Accurate means a radius under 15 m; exactly 15 counts as inaccurate, and no fix at all too.
		return l != null && l.getAccuracy() < 15f;
	}

	private boolean sendLocation(Location l)
	{
		// With no fix yet there is nothing to send, which counts as a failed send.
		if (l == null)
			return false;
		Pair<Request, RequestFuture> request = new LocationUpdate(l.getLatitude(), l.getLongitude(), l.getAccuracy()).prepare(service.getBaseContext());
		requestQueue.add(request.first);
		try
		{
			// Blocks until the upload completes. An interrupt here is reported as a failed send and
			// kept, so the wait that follows ends the search at once.
			request.second.get();
			return true;
		}
		catch (InterruptedException | ExecutionException e)
		{
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			return false;
		}


	}

	private Location waitForLocation(long timeout) throws InterruptedException
	{
		// Returns early only on notify or interrupt; an interrupt throws and ends run through its
		// catch.
		synchronized (this)
		{
			this.wait(timeout);
		}
		// Returns whatever the GPS thread holds now, possibly the fix seeded at its start.
		return gpsThread.getLastLocation();
	}
}

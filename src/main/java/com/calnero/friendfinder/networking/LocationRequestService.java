/*
 * Sticky, bindable service that polls one contact address at a time through a
 * LocationRequestThread and passes the outcomes to registered listeners. The thread repeats its
 * request while any listener remains and stops the service once none do. It checks for listeners
 * only after each two-minute sleep, so a listener must be added within that window. Changes to the
 * listener list and all notifications hold the service's lock.
 */
package com.calnero.friendfinder.networking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.RequestQueue;

import java.util.LinkedList;
import java.util.List;

public class LocationRequestService extends Service
{
	LocationRequestThread requester;
	RequestQueue requestQueue;
	LocationRequestBinder binder = new LocationRequestBinder(this);
	List<LocationRequestListener> listeners = new LinkedList<>();
	private String currentAddress;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		requestQueue = HttpClientFactory.createClient(this);
		// This first thread is created but never started, so onDestroy always has a non-null
		// requester to cancel and interrupt.
		requester = new LocationRequestThread(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}


	public void requestLocation(String address)
	{
		// For the same address the running thread is kept. For a new address, requests tagged with
		// the old thread are cancelled, the old thread is interrupted and a fresh one starts. On
		// the first call a thread simply starts.
		if (currentAddress != null && !currentAddress.contentEquals(address))
		{
			requestQueue.cancelAll(requester);
			requester.interrupt();
			requester = new LocationRequestThread(this);
			requester.setAddress(address);
			requester.start();
		}
		else if (currentAddress == null)
		{
			requester = new LocationRequestThread(this);
			requester.setAddress(address);
			requester.start();
		}
		currentAddress = address;
	}

	public void addListener(LocationRequestListener listener)
	{
		synchronized (this)
		{
			listeners.add(listener);
		}
	}

	public void removeListener(LocationRequestListener listener)
	{
		synchronized (this)
		{
			listeners.remove(listener);
		}
	}

	@Override
	public void onDestroy()
	{
		// Each request carries its thread as tag, so cancelAll with requester drops only the
		// pending requests of this thread.
		requestQueue.cancelAll(requester);
		requester.interrupt();
		super.onDestroy();
	}

	final void notifyLocationAvailable()
	{
		synchronized (this)
		{
			for (LocationRequestListener listener : listeners)
			{
				listener.onLocationAvailable();
			}
		}
	}

	final void notifyServerUnreachable()
	{
		synchronized (this)
		{
			for (LocationRequestListener listener : listeners)
			{
				listener.onServerUnreachable();
			}
		}
	}

	final void notifyAccessForbidden()
	{
		synchronized (this)
		{
			for (LocationRequestListener listener : listeners)
			{
				listener.onAccessForbidden();
			}
		}
	}
}

/*
 * Started service that runs one LocationFetcherThread at a time to obtain and upload the device
 * position. It stops itself when that thread finishes or when sharing is hidden. Commands carry
 * either a close flag, sent by requestClose, or no flag, which asks for a fetch.
 */
package com.calnero.friendfinder.location.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calnero.friendfinder.notifications.NotificationService;
import com.calnero.friendfinder.session.UserSession;

public class LocationService extends Service
{
	private LocationFetcherThread fetcher;

	public static void requestClose(Context context)
	{
		Intent intent = new Intent(context, LocationService.class);
		intent.putExtra("close", true);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The close and hidden paths stay non-sticky; only the fetch path asks the system to
		// redeliver the intent after the process is killed.
		int result = Service.START_NOT_STICKY;

		Log.d("Service", "Being called..");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hidden = sp.getBoolean("hidden", false);

		// A close request stops a live fetcher, which then stops the service; with none it stops
		// the service at once.
		if (intent.getBooleanExtra("close", false))
		{
			Log.d("Service", "Trying to close..");
			if (fetcher != null && fetcher.isAlive())
				fetcher.interrupt();
			else
				stopSelf();
		}
		else
		{
			if (hidden)
			{
				Log.d("Service", "Hidden not sharing...");
				stopSelf();
			}
			else
			{
				// A new fetcher starts only if the user has credentials and no fetcher is running,
				// so repeated start commands during a search share the same thread. Without
				// credentials nothing starts, and the service is not stopped here.
				if (UserSession.hasCredentials(this) && (fetcher == null || fetcher.isInterrupted() || !fetcher.isAlive()))
				{
					fetcher = new LocationFetcherThread(this);
					fetcher.start();
				}
				result = Service.START_REDELIVER_INTENT;
			}
		}

		return result;
	}

	final void showNotification()
	{
		// Called by the fetcher when even the longer wait gave no fix under 15 m; it asks
		// NotificationService to add the location-not-accurate notice.
		Intent intent = new Intent(this, NotificationService.class);
		intent.putExtra("add", NotificationService.NOTIFICATION_LOCATION_NOT_ACCURATE);
		startService(intent);
	}


}

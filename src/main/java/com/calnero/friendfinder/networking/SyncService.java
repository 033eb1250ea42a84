/*
 * Exposes a single SyncAdapter shared by all instances of this service: onCreate builds it once
 * under a static lock with the application context, and onBind returns its binder.
 */
package com.calnero.friendfinder.networking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service
{

	private static SyncAdapter syncAdapter = null;
	private static final Object lock = new Object();

	@Override
	public void onCreate()
	{
		synchronized (lock)
		{
			if (syncAdapter == null)
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return syncAdapter.getSyncAdapterBinder();
	}
}

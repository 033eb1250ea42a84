/*
 * Hosts FriendFinderAuthenticator for the account system: onCreate builds it with this service as
 * context, and onBind hands out its binder.
 */
package com.calnero.friendfinder.networking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service
{
	private FriendFinderAuthenticator authenticator;

	@Override
	public IBinder onBind(Intent intent)
	{
		return authenticator.getIBinder();
	}

	@Override
	public void onCreate()
	{
		authenticator = new FriendFinderAuthenticator(this);
	}

}

/*
 * Stores each successful contact location reply through Friend.updateLocation with the service's
 * ContentResolver. The response must be a JSONObject, or the cast throws ClassCastException.
 */
package com.calnero.friendfinder.networking;

import com.android.volley.Response;
import com.calnero.friendfinder.session.Friend;

import org.json.JSONObject;

class RequestSuccessCallback implements Response.Listener
{

	final LocationRequestThread thread;

	RequestSuccessCallback(LocationRequestThread requestThread)
	{
		thread = requestThread;
	}

	@Override
	public void onResponse(Object response)
	{
		JSONObject data = (JSONObject) response;
		Friend.updateLocation(thread.service.getContentResolver(), data);
	}
}

package com.calnero.friendfinder.networking;

import com.a.a.x;
import com.calnero.friendfinder.session.Friend;

import org.json.JSONObject;

class RequestSuccessCallback implements x
{

	final LocationRequestThread thread;

	RequestSuccessCallback(LocationRequestThread requestThread)
	{
		thread = requestThread;
	}

	@Override
	public void a(Object response)
	{
		// Any response that is not a JSONObject throws ClassCastException.
		JSONObject data = (JSONObject) response;
		Friend.updateLocation(thread.service.getContentResolver(), data);
	}
}

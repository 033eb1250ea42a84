package com.calnero.friendfinder.networking;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class RequestErrorCallback implements Response.ErrorListener
{
	final LocationRequestThread thread;

	RequestErrorCallback(LocationRequestThread requestThread)
	{
		thread = requestThread;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Every fourth error without error.networkResponse calls notifyRequestStarted and resets the count; 403
		// calls notifyRequestFinished.
		if (error.networkResponse == null)
		{
			thread.failureCount++;
			if (thread.failureCount > 3)
			{
				thread.service.notifyRequestStarted();
				thread.failureCount = 0;
			}

		}
		else
			switch (error.networkResponse.statusCode)
			{
				case 403:
					thread.service.notifyRequestFinished();
				break;
				default:
				break;
			}
	}
}

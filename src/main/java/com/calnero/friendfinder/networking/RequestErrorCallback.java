/*
 * Volley error listener bound to one LocationRequestThread; it turns request failures into
 * notifications to the service's listeners and keeps its retry count on that thread.
 */
package com.calnero.friendfinder.networking;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import java.net.HttpURLConnection;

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
		// Every fourth error without error.networkResponse calls notifyServerUnreachable and resets the count; 403
		// calls notifyAccessForbidden.
		if (error.networkResponse == null)
		{
			thread.failureCount++;
			if (thread.failureCount > 3)
			{
				thread.service.notifyServerUnreachable();
				thread.failureCount = 0;
			}

		}
		else
			switch (error.networkResponse.statusCode)
			{
				case HttpURLConnection.HTTP_FORBIDDEN:
					thread.service.notifyAccessForbidden();
				break;
				// Other status codes are ignored, and like a 403 they leave failureCount
				// untouched.
				default:
				break;
			}
	}
}

package com.calnero.friendfinder.networking;

import com.a.a.ac;
import com.a.a.w;

class RequestErrorCallback implements w
{
	final LocationRequestThread thread;

	RequestErrorCallback(LocationRequestThread requestThread)
	{
		thread = requestThread;
	}

	@Override
	public void a(ac error)
	{
		// Every fourth error without error.a calls notifyRequestStarted and resets the count; 403
		// calls notifyRequestFinished.
		if (error.a == null)
		{
			thread.failureCount++;
			if (thread.failureCount > 3)
			{
				thread.service.notifyRequestStarted();
				thread.failureCount = 0;
			}

		}
		else
			switch (error.a.a)
			{
				case 403:
					thread.service.notifyRequestFinished();
				break;
				default:
				break;
			}
	}
}

package com.calnero.friendfinder.networking;

import com.android.volley.Request;
import com.calnero.friendfinder.networking.api.ContactLocationRequest;

class LocationRequestThread extends Thread
{

	final LocationRequestService service;
	private String address;
	/**
	 * Counts errors without error.networkResponse; RequestErrorCallback resets it after the fourth.
	 */
	int failureCount = 0;

	LocationRequestThread(LocationRequestService locationRequestService)
	{
		super("LocationRequesterThread");
		service = locationRequestService;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	@Override
	public void interrupt()
	{
		super.interrupt();
	}

	@Override
	public void run()
	{
		try {
			// Runs at least once, then every 2 minutes while any listener is registered.
			do
			{
				Request request = new ContactLocationRequest(address)
						.createRequest(service, new RequestSuccessCallback(this), new RequestErrorCallback(this));
				request.setTag(this);
				service.requestQueue.add(request);
				// Fired as soon as the request is queued, before any response.
				service.notifyLocationAvailable();
				Thread.sleep(1000 * 60 * 2); //sleep for 2 minutes
			}
			while(service.listeners.size() != 0);
		} catch (InterruptedException e) {
			// Interrupted by a newer thread or by the service's end: the service is left as it is.
			return;
		}
		// Reached once listeners are gone; stops the whole service.
		service.stopSelf();
	}
}

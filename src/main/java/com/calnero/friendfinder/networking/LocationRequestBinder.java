/*
 * Binder returned by LocationRequestService.onBind; clients in the same process call getService to
 * reach the service object directly.
 */
package com.calnero.friendfinder.networking;

import android.os.Binder;

public class LocationRequestBinder extends Binder
{
	final LocationRequestService service;

	public LocationRequestBinder(LocationRequestService service)
	{
		this.service = service;
	}

	public LocationRequestService getService()
	{
		return service;
	}
}

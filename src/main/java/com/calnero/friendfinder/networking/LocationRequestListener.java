/*
 * Callbacks that LocationRequestService delivers to every registered listener about polling
 * outcomes.
 */
package com.calnero.friendfinder.networking;

public interface LocationRequestListener
{
	public void onLocationAvailable();
	public void onServerUnreachable();
	public void onAccessForbidden();
}

/*
 * Keeps the single FloatListener given to setListener and replaces any earlier one.
 */
package com.calnero.friendfinder.location;

public class ListenerHolder implements FloatSource
{
	FloatListener listener;

	@Override
	public void setListener(FloatListener listener)
	{
		this.listener = listener;
	}
}

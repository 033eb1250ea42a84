/*
 * Anything that pushes float values to a single listener, which is set or replaced through
 * setListener.
 */
package com.calnero.friendfinder.location;

public interface FloatSource
{
	public void setListener(FloatListener listener);
}

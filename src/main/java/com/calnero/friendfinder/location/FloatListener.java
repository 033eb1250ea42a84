/*
 * Receives one float value, such as a heading, pushed by a FloatSource.
 */
package com.calnero.friendfinder.location;

public interface FloatListener
{
	public void onValueChanged(float value);
}

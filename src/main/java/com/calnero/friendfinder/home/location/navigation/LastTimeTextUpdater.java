/*
 * Runnable posted to the last-time view, so the text captured at post time is set on the UI
 * thread.
 */
package com.calnero.friendfinder.home.location.navigation;

class LastTimeTextUpdater implements Runnable {
	
	final CompassFragment fragment;
	final CharSequence text;
	
	LastTimeTextUpdater(CompassFragment fragment, CharSequence text) {
		this.fragment = fragment;
		this.text = text;
	}
	
	@Override
	public void run() {
		fragment.lastTimeTextView.setText(text);
	}
}

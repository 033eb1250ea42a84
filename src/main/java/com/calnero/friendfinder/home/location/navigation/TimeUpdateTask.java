/*
 * Timer task that refreshes the compass fragment's relative fix time, run on the timer's own
 * thread.
 */
package com.calnero.friendfinder.home.location.navigation;

import java.util.TimerTask;

class TimeUpdateTask extends TimerTask {
	
	final CompassFragment fragment;
	
	TimeUpdateTask(CompassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.updateLastTimeText();
	}
}

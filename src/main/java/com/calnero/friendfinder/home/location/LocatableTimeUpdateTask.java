/*
 * TimerTask that runs on the Timer's background thread and only posts a LocatableRefreshRunnable
 * to the handler. LocatableListFragment passes a main-looper handler, so the loader restart runs
 * on the main thread.
 */
package com.calnero.friendfinder.home.location;

import android.os.Handler;

import java.util.TimerTask;

class LocatableTimeUpdateTask extends TimerTask {

    final LocatableListFragment fragment;
    final Handler handler;

    LocatableTimeUpdateTask(final LocatableListFragment fragment, final Handler handler) {
        super();
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {

        handler.post(new LocatableRefreshRunnable(this));
    }
}

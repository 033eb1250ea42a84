/*
 * TimerTask that runs on the Timer's background thread and only posts a GrantedRefreshRunnable to
 * the handler. GrantedListFragment passes a main-looper handler, so the loader restart runs on the
 * main thread.
 */
package com.calnero.friendfinder.home.location;

import android.os.Handler;

import java.util.TimerTask;

class GrantedTimeUpdateTask extends TimerTask {

    final GrantedListFragment fragment;
    final Handler handler;

    GrantedTimeUpdateTask(final GrantedListFragment fragment, final Handler handler) {
        super();
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {

        handler.post(new GrantedRefreshRunnable(this));
    }
}

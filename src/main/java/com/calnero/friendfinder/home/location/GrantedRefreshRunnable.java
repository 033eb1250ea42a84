/*
 * Posted to the main thread. It restarts the fragment's loader 0, which queries the granted list
 * again and rebinds its remaining times.
 */
package com.calnero.friendfinder.home.location;

class GrantedRefreshRunnable implements Runnable {

    final GrantedTimeUpdateTask task;

    GrantedRefreshRunnable(GrantedTimeUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.fragment.getLoaderManager().restartLoader(0, null, task.fragment);
    }
}

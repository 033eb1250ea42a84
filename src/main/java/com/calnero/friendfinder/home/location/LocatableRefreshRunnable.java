/*
 * Posted to the main thread. It restarts the fragment's loader 0, so the locatable list is queried
 * again and its relative times are rebound.
 */
package com.calnero.friendfinder.home.location;

class LocatableRefreshRunnable implements Runnable {

    final LocatableTimeUpdateTask task;

    LocatableRefreshRunnable(LocatableTimeUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.fragment.getLoaderManager().restartLoader(0, null, task.fragment);
    }
}

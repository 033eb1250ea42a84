/*
 * Holds a NavigationDrawerFragment so its drawer toggle can be synced later, on whatever thread or
 * queue runs this Runnable.
 */
package com.calnero.friendfinder.home;

/**
 * When run, calls syncState() on the fragment's drawerToggle, so that field must be set by then.
 */
class SyncStateRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    SyncStateRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}

/*
 * Binder connection for RequestsListFragment. On connect it stores the NotificationService in the
 * fragment, sets serviceBound and calls acquire, which the fragment's onStop balances with
 * release.
 */
package com.calnero.friendfinder.home.requests;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calnero.friendfinder.notifications.NotificationBinder;

class NotificationServiceConnection implements ServiceConnection {

    final RequestsListFragment requestsFragment;

    NotificationServiceConnection(RequestsListFragment requestsFragment) {
        this.requestsFragment = requestsFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NotificationBinder notificationBinder = (NotificationBinder) service;

        requestsFragment.notificationService = notificationBinder.getService();
        requestsFragment.serviceBound = true;
        // serviceBound is set before acquire, so onStop releases only services that were actually
        // acquired.
        requestsFragment.notificationService.acquire();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared, so onStop afterwards skips the release but still unbinds.
        requestsFragment.serviceBound = false;
    }
}

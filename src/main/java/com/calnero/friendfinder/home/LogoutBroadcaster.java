package com.calnero.friendfinder.home;

import android.content.Intent;

class LogoutBroadcaster implements LogoutCallback {

    final HomeActivity activity;

    LogoutBroadcaster(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Notify the home activity that the user has logged out of the account.
     */
    @Override
    public void onLogoutSuccess() {
        Intent intent = new Intent("com.calnero.friendfinder.logout");
        activity.sendBroadcast(intent);
    }

    /**
     * The logout broadcast is sent even when the Google API connection failed.
     */
    @Override
    public void onLogoutError() {
        Intent intent = new Intent("com.calnero.friendfinder.logout");
        activity.sendBroadcast(intent);
    }
}

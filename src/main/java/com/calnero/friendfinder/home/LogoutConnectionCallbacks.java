package com.calnero.friendfinder.home;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class LogoutConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final LogoutCallback callback;

    LogoutConnectionCallbacks(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogoutHelper.runLogoutTask(callback);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}

package com.calnero.friendfinder.home;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class LogoutConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    final LogoutCallback callback;

    LogoutConnectionFailedListener(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogoutHelper.logoutDialog.dismiss();
        callback.onLogoutError();
    }
}

package com.calnero.friendfinder.home;

final class LogoutConnectionFailedListener implements com.google.android.gms.common.api.i {

    final LogoutCallback callback;

    LogoutConnectionFailedListener(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(com.google.android.gms.common.a_2 result) {
        LogoutHelper.logoutDialog.dismiss();
        callback.onLogoutError();
    }
}

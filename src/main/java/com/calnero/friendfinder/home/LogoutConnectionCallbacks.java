package com.calnero.friendfinder.home;

import android.os.Bundle;

final class LogoutConnectionCallbacks implements com.google.android.gms.common.api.h {

    final LogoutCallback callback;

    LogoutConnectionCallbacks(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(Bundle bundle) {
        LogoutHelper.runLogoutTask(callback);
    }

    @Override
    public void a(int i) {

    }
}

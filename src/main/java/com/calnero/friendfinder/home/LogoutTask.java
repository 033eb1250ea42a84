package com.calnero.friendfinder.home;

import android.os.AsyncTask;

final class LogoutTask extends AsyncTask<Void, Void, Void> {

    final LogoutCallback callback;

    LogoutTask(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        com.google.android.gms.plus.d.h.a(LogoutHelper.googleApiClient);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        LogoutHelper.logoutDialog.dismiss();
        callback.onLogoutSuccess();
    }
}

package com.calnero.friendfinder.home;

import android.os.AsyncTask;

import com.google.android.gms.plus.Plus;

final class LogoutTask extends AsyncTask<Void, Void, Void> {

    final LogoutCallback callback;

    LogoutTask(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Plus.AccountApi.clearDefaultAccount(LogoutHelper.googleApiClient);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        LogoutHelper.logoutDialog.dismiss();
        callback.onLogoutSuccess();
    }
}

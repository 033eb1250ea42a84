package com.calnero.friendfinder.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    AuthReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().contentEquals("com.calnero.friendfinder.login")) {
            activity.onSignedIn();
        } else if (intent.getAction().contentEquals("com.calnero.friendfinder.logout")) {
            activity.onLoggedOut();
        }
    }
}

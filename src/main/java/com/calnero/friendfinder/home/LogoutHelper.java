package com.calnero.friendfinder.home;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

public class LogoutHelper {

    static GoogleApiClient googleApiClient;
    static ProgressDialog logoutDialog;

    public static void logOut(Context context, LogoutCallback callback) {
        logoutDialog = new ProgressDialog(context);
        logoutDialog.setMessage("Loging out...");

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Plus.API)
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .addConnectionCallbacks(new LogoutConnectionCallbacks(callback))
                .addOnConnectionFailedListener(new LogoutConnectionFailedListener(callback))
                .build();
        googleApiClient.connect();
    }

    static void runLogoutTask(LogoutCallback callback) {
        new LogoutTask(callback).execute();
    }
}

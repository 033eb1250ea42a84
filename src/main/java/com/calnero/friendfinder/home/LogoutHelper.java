package com.calnero.friendfinder.home;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public class LogoutHelper {

    static com.google.android.gms.common.api.f googleApiClient;
    static ProgressDialog logoutDialog;

    public static void logOut(Context context, LogoutCallback callback) {
        logoutDialog = new ProgressDialog(context);
        logoutDialog.setMessage("Loging out...");

        googleApiClient = new com.google.android.gms.common.api.g(context)
                .a(com.google.android.gms.plus.d.c)
                .a(new Scope("https://www.googleapis.com/auth/userinfo.email"))
                .a(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .a(new LogoutConnectionCallbacks(callback))
                .a(new LogoutConnectionFailedListener(callback))
                .b();
        googleApiClient.a();
    }

    static void runLogoutTask(LogoutCallback callback) {
        new LogoutTask(callback).execute();
    }
}

package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class SessionRegistration extends SyncAction {

    String provider;
    String token;
    /**
     * toJson writes all three fields, and SessionRegistrationHttpRequest reads them when Volley
     * builds headers.
     */
    String regId;

    /**
     * Token and provider are held on the instance rather than read from UserSession, so the values
     * given here are the ones sent.
     */
    public SessionRegistration(String regId, String token, String provider){
        this.regId = regId;
        this.token = token;
        this.provider = provider;
        super.type = 10;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("sessions")
                .appendPath("");

        String targetURL = ub.build().toString();

        // A null jsonRequest means a POST with no body. No Context goes to the request, because
        // its headers come only from these fields.
        return new SessionRegistrationHttpRequest(this, Request.Method.POST, targetURL, null, listener, errListener);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, SessionRegistration.class);
    }

}

/*
 * Builds a DELETE to requests/<id>/ for one request, pairs it with a blocking future, and
 * serializes itself for the pending queue. The identifier lives in the field named email.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/**
 * Deletes one request by the id held in email. Type 4 must match its case in SyncAction.fromJson or a
 * stored action cannot be rebuilt.
 */
public class RequestDetails extends SyncAction {
    String email;

    public RequestDetails(String email) {
        super();
        this.email = email;
        this.type = 4;
    }

    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        Uri.Builder builder = new Uri.Builder();
        // appendPath percent-encodes the identifier, so an @ is escaped and the value stays one
        // segment; the empty segment adds the trailing slash.
        builder.scheme("https").authority("api.backend.example").appendPath("requests").appendPath(this.email).appendPath("");
        String url = builder.build().toString();
        return new RequestDetailsRequest(this, com.android.volley.Request.Method.DELETE, url, statusListener, error, context);
    }

    @Override
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        final com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        // The future is both success and error listener, so its get() yields the text reply or
        // throws ExecutionException.
        com.android.volley.Request request = this.createRequest(context, future, future);
        return new Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture>(request, future);
    }

    @Override
    public String toJson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        com.google.gson.Gson gson = builder.create();
        // Gson writes email and the inherited type together, and both are needed to restore the
        // action.
        return gson.toJson(this, RequestDetails.class);
    }


}

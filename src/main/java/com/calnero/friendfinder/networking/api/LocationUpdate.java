/*
 * Records one location fix and sends it to the server as a PUT. Latitude, longitude and accuracy
 * are serialized with type 7 for the queue, and LocationUpdateRequest reads them when it builds
 * headers. There is no applyResult override, so nothing is written locally after the request.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

public class LocationUpdate extends SyncAction {
    /**
     * Package-private so LocationUpdateRequest can read them; Gson includes them when serializing.
     */
    double latitude, longitude;
    float accuracy;

    public LocationUpdate(double latitude, double longitude, float accuracy) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.type = 7;
    }


    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        // Create the request
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("location").appendPath("");
        String url = builder.build().toString();
        // The coordinates are sent as headers by LocationUpdateRequest, not in a body.
        return new LocationUpdateRequest(this, com.android.volley.Request.Method.PUT, url, statusListener, error, context);

    }

    @Override
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        // One future as both listeners: get() returns the text reply or throws ExecutionException
        // on a Volley error.
        final com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        com.android.volley.Request request = this.createRequest(context, future, future);
        return new Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture>(request, future);
    }

    @Override
    public String toJson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        com.google.gson.Gson gson = builder.create();
        // Output holds latitude, longitude, accuracy and type, which is all fromJson needs to
        // rebuild this action.
        return gson.toJson(this, LocationUpdate.class);
    }
}

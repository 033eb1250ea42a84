package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/**
 * Queued location report. Type 7 must match its case in SyncAction.fromJson, and these fields are
 * what gets serialized and later sent.
 */
public class LocationUpdate extends SyncAction {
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
    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        // Create the request
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("location").appendPath("");
        String url = builder.build().toString();
        return new LocationUpdateRequest(this, 2, url, statusListener, error, context);

    }

    @Override
    public Pair<com.a.a.p, com.a.a.a.r> prepare(Context context) {
        final com.a.a.a.r future = com.a.a.a.r.a();
        com.a.a.p request = this.createRequest(context, future, future);
        return new Pair<com.a.a.p, com.a.a.a.r>(request, future);
    }

    @Override
    public String toJson() {
        com.google.a.r builder = new com.google.a.r();
        com.google.a.k gson = builder.a();
        return gson.a(this, LocationUpdate.class);
    }
}

package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/**
 * Fetches details for one request by email. Type 4 must match its case in SyncAction.fromJson or a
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
    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("requests").appendPath(this.email).appendPath("");
        String url = builder.build().toString();
        return new RequestDetailsRequest(this, 3, url, statusListener, error, context);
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
        return gson.a(this, RequestDetails.class);
    }


}

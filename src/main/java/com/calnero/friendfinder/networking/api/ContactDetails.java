package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/**
 * Fetches one contact's details. The constructor's email becomes contact, which is both the
 * serialized field and a URL path segment. Type 9 must match SyncAction.fromJson.
 */
public class ContactDetails extends SyncAction {
    String contact;

    public ContactDetails(String email) {
        super();
        this.contact = email;
        this.type = 9;
    }

    @Override
    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("contacts").appendPath(this.contact).appendPath("");
        String url = builder.build().toString();
        return new ContactDetailsRequest(this, 3, url, statusListener, error, context);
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
        return gson.a(this, ContactDetails.class);
    }

}

/*
 * Describes a queued contact deletion: it builds the DELETE request addressed by that contact,
 * pairs it with a blocking future for synchronous use, and serializes itself to JSON for the
 * pending queue.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

/**
 * Deletes one contact on the server. The constructor's email becomes contact, which is both the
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
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        Uri.Builder builder = new Uri.Builder();
        // appendPath percent-encodes the email, so an @ is escaped and the value stays one path
        // segment; the empty final segment ends the path with a slash, giving contacts/<encoded
        // email>/.
        builder.scheme("https").authority("api.backend.example").appendPath("contacts").appendPath(this.contact).appendPath("");
        String url = builder.build().toString();
        return new ContactDetailsRequest(this, com.android.volley.Request.Method.DELETE, url, statusListener, error, context);
    }

    @Override
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        // The same future serves as success and error listener, so its get() later returns the
        // text reply or throws ExecutionException wrapping the Volley error.
        final com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        com.android.volley.Request request = this.createRequest(context, future, future);
        return new Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture>(request, future);
    }

    @Override
    public String toJson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        com.google.gson.Gson gson = builder.create();
        // Serializing with the concrete class writes contact together with the inherited type
        // field, which fromJson reads first.
        return gson.toJson(this, ContactDetails.class);
    }

}

/*
 * Volley JSON request used by ContactAdd: the body is the jsonRequest the caller passes, which
 * ContactAdd leaves null, and getHeaders rebuilds the header map on each call from UserSession's
 * stored token and provider plus the owner's email.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supplies the session token and provider with the request, along with the contact's email.
 */

class ContactAddHttpRequest extends JsonObjectRequest{

    final ContactAdd owner;
    final Context context;

    ContactAddHttpRequest(ContactAdd owner, int requestVerb, String uri, JSONObject jsonRequest,
                   Listener responseListener, ErrorListener errorListener, Context context) {
        super(requestVerb, uri, jsonRequest, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // Credentials are read from preferences at send time, so a sign-in or sign-out between
        // creating and sending the request changes what is sent.
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));

        // email is read from the owner when this runs. A null email goes into the map as null,
        // since HashMap accepts null values.
        params.put("email", owner.email);

        return params;
    }

}

/*
 * Fetches one contact's location as a Volley JsonObjectRequest, attaching the session token and
 * provider from UserSession as headers each time Volley asks for them. The response reaches the
 * listener already parsed as a JSONObject.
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
 * Supplies the session token and provider with the request.
 */

class ContactLocationHttpRequest extends JsonObjectRequest{

    final ContactLocationRequest owner;
    final Context context;

    ContactLocationHttpRequest(ContactLocationRequest owner, String uri, JSONObject jsonRequest,
                   Listener responseListener, ErrorListener errorListener, Context context) {
        // With no method argument, Volley picks GET when jsonRequest is null and POST otherwise;
        // ContactLocationRequest passes null, so this is a GET with no body.
        super(uri, jsonRequest, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        return params;
    }

}

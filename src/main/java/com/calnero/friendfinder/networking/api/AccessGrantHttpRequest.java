/*
 * Volley JSON request for AccessGrant that builds its header map anew on each getHeaders call,
 * from the session token and provider stored by UserSession plus the owner's grant fields.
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
 * Supplies the session token and provider with the request, along with the email,
 * duration and unlimited flag.
 */

class AccessGrantHttpRequest extends JsonObjectRequest{

    final AccessGrant owner;
    /**
     * Kept to reach the shared preferences behind UserSession each time headers are built.
     */
    final Context context;

    AccessGrantHttpRequest(AccessGrant owner, int requestVerb, String uri, JSONObject jsonRequest,
                   Listener responseListener, ErrorListener errorListener, Context context) {
        super(requestVerb, uri, jsonRequest, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // Null when signed out; HashMap stores the null value as it is.
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));

        // These fields are read from the owner when this runs, not at construction. For example,
        // duration 15 and unlimited false are sent as "15" and "false".
        params.put("email", owner.email);
        params.put("duration", String.valueOf(owner.duration));
        params.put("unlimited", String.valueOf(owner.unlimited));

        return params;
    }

}

/*
 * Sends a reply to a contact's request as a Volley StringRequest. Its headers carry the session
 * token and provider from UserSession plus the owner's duration, unlimited and granted values, and
 * the reply reaches the listener as a plain string.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the session token and provider with the request, along with the duration,
 * unlimited flag and whether access is granted.
 */

class RequestRespondHttpRequest extends StringRequest{

    final RequestRespond owner;
    final Context context;

    RequestRespondHttpRequest(RequestRespond owner, int requestVerb, String uri, Listener responseListener, ErrorListener errorListener, Context context) {
        super(requestVerb, uri, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        // These three values come from the owner each time Volley builds headers. Granted false
        // with duration 0 goes out as "false" and "0", since no value is skipped.
        params.put("duration", String.valueOf(owner.duration));
        params.put("unlimited", String.valueOf(owner.unlimited));
        params.put("granted", String.valueOf(owner.granted));
        return params;
    }

}

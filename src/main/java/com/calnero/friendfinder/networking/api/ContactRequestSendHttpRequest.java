/*
 * Sends a contact request as a Volley StringRequest. Its headers carry the session token and
 * provider from UserSession plus the owner's duration and unlimited flag, and the reply is
 * delivered as a plain string.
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
 * Supplies the session token and provider with the request, along with the requested
 * duration and whether it is unlimited.
 */

class ContactRequestSendHttpRequest extends StringRequest{

    final ContactRequestSend owner;
    final Context context;

    ContactRequestSendHttpRequest(ContactRequestSend owner, int requestVerb, String uri, Listener responseListener, ErrorListener errorListener, Context context) {
        super(requestVerb, uri, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        // Both values are read from the owner when Volley calls this. A duration of 30 with
        // unlimited false is sent as "30" and "false", and both headers go out even when unlimited
        // is true.
        params.put("duration", String.valueOf(owner.duration));
        params.put("unlimited", String.valueOf(owner.unlimited));
        return params;
    }

}

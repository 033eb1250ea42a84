package com.calnero.friendfinder.networking.api;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Supplies the token, provider and registration id held by the owning registration with
 * the request.
 */

class SessionRegistrationHttpRequest extends JsonObjectRequest{

    final SessionRegistration owner;

    SessionRegistrationHttpRequest(SessionRegistration owner, int requestVerb, String uri, JSONObject jsonRequest,
                   Listener responseListener, ErrorListener errorListener) {
        super(requestVerb, uri, jsonRequest, responseListener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // All three values come from the owner, not from UserSession, so what is sent does not depend
        // on what UserSession currently holds.
        params.put("token", owner.token);
        params.put("provider", owner.provider);
        params.put("regid", owner.regId);
        return params;
    }

}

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

class AuthenticatedRequest extends JsonObjectRequest{

    final ProfileSync owner;
    final Context context;

    AuthenticatedRequest(ProfileSync owner, int requestVerb, String uri, JSONObject jsonRequest,
                                Listener responseListener,
                                ErrorListener errorListener, Context context) {
        super(requestVerb, uri, jsonRequest, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // The token and provider are read from UserSession each time this runs, not when the request
        // is built, so a session change in between is what gets sent.
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        return params;
    }

}

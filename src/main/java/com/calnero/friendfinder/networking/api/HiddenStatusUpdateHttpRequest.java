package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the session token and provider with the request, along with the hidden flag.
 */

class HiddenStatusUpdateHttpRequest extends StringRequest{

    final HiddenStatusUpdate owner;
    final Context context;

    HiddenStatusUpdateHttpRequest(HiddenStatusUpdate owner, int requestVerb, String uri, Listener responseListener, ErrorListener errorListener, Context context) {
        super(requestVerb, uri, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        // hidden is read from the owner when this runs and sent as "true" or "false". Token and
        // provider come from UserSession at that same moment.
        params.put("hidden", String.valueOf(owner.hidden));
        return params;
    }

}

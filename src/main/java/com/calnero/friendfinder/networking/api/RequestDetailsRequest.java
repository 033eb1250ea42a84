/*
 * A string request for deleting one request, carrying the session token and provider as headers
 * and returning the server's reply as text.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class RequestDetailsRequest extends com.android.volley.toolbox.StringRequest {
    final RequestDetails request;
    final Context context;

    RequestDetailsRequest(RequestDetails request, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(method, url, listener, errorListener);
        this.request = request;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // Taken from the session when headers are requested, not when the action was queued.
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

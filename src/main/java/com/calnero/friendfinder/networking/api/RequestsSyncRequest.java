/*
 * A Volley JSON-array GET for the request list that sends the session token and provider as
 * headers; the parsed JSONArray is what RequestsSync.applyResult reads.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class RequestsSyncRequest extends com.android.volley.toolbox.JsonArrayRequest {
    final RequestsSync sync;
    final Context context;

    RequestsSyncRequest(RequestsSync sync, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(url, listener, errorListener);
        this.sync = sync;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // Looked up on each call, so the session values current at send time are used.
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

/*
 * A Volley JSON-array GET for the contact list that sends the session token and provider as
 * headers; Volley parses the reply into the JSONArray that ContactsSync.applyResult reads from the
 * future.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class ContactsSyncRequest extends com.android.volley.toolbox.JsonArrayRequest {
    final ContactsSync sync;
    final Context context;

    ContactsSyncRequest(ContactsSync sync, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(url, listener, errorListener);
        this.sync = sync;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // Read from the session each time headers are requested, so the values are current when
        // the request actually runs.
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

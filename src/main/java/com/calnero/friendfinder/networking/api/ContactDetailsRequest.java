/*
 * A Volley string request for the contact deletion that adds the session token and provider as
 * HTTP headers; the reply is delivered as plain text to the listener passed in.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class ContactDetailsRequest extends com.android.volley.toolbox.StringRequest {
    final ContactDetails contact;
    final Context context;

    ContactDetailsRequest(ContactDetails contact, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(method, url, listener, errorListener);
        this.contact = contact;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // Headers are built on each call from the current session, so the values reflect the
        // session when the request is sent, not when the action was queued.
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

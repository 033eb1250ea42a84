package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class ContactDetailsRequest extends com.a.a.a.s {
    final ContactDetails contact;
    final Context context;

    ContactDetailsRequest(ContactDetails contact, int method, String url, com.a.a.x listener, com.a.a.w errorListener, Context context) {
        super(method, url, listener, errorListener);
        this.contact = contact;
        this.context = context;
    }

    /**
     * Only the session token and provider are sent; the contact is identified by the URL path.
     */
    @Override
    public Map<String, String> i() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

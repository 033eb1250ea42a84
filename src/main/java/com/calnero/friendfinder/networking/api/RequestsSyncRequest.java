package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class RequestsSyncRequest extends com.a.a.a.n {
    final RequestsSync sync;
    final Context context;

    RequestsSyncRequest(RequestsSync sync, String url, com.a.a.x listener, com.a.a.w errorListener, Context context) {
        super(url, listener, errorListener);
        this.sync = sync;
        this.context = context;
    }

    /**
     * Same parameters as ContactsSyncRequest: only the session token and provider, with everything
     * else in the URL.
     */
    @Override
    public Map<String, String> i() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getToken(this.context));
        params.put("provider", UserSession.getProvider(this.context));
        return params;
    }
}

package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.a.a.a.s;
import com.a.a.w;
import com.a.a.x;
import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the session token and provider with the request, along with the duration,
 * unlimited flag and whether access is granted.
 */

class RequestRespondHttpRequest extends s{

    final RequestRespond owner;
    final Context context;

    RequestRespondHttpRequest(RequestRespond owner, int requestVerb, String uri, x responseListener, w errorListener, Context context) {
        super(requestVerb, uri, responseListener, errorListener);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Map<String, String> i() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getToken(context));
        params.put("provider", UserSession.getProvider(context));
        params.put("duration", String.valueOf(owner.duration));
        params.put("unlimited", String.valueOf(owner.unlimited));
        // granted is sent as "true" or "false". duration is sent even when unlimited is true, and
        // the two are not reconciled here.
        params.put("granted", String.valueOf(owner.granted));
        return params;
    }

}

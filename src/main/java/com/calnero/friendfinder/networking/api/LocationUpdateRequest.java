/*
 * A PUT string request that carries a location fix entirely in HTTP headers alongside the session
 * credentials.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;

import com.calnero.friendfinder.session.UserSession;

import java.util.HashMap;
import java.util.Map;

class LocationUpdateRequest extends com.android.volley.toolbox.StringRequest {
    final LocationUpdate location;
    final Context context;

    LocationUpdateRequest(LocationUpdate location, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(method, url, listener, errorListener);
        this.location = location;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> postParams = new HashMap<String, String>();

        postParams.put("token", UserSession.getToken(this.context));
        postParams.put("provider", UserSession.getProvider(this.context));
        // String.valueOf gives Java's decimal text, so 48.5 stays 48.5, while very small
        // magnitudes such as 0.0001 come out in exponent form as 1.0E-4.
        postParams.put("lat", String.valueOf(this.location.latitude));
        postParams.put("lng", String.valueOf(this.location.longitude));
        // accuracy is a float and is formatted as one, so 12.5f becomes 12.5.
        postParams.put("accuracy", String.valueOf(this.location.accuracy));

        return postParams;
    }
}

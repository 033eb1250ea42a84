/*
 * Describes a queued action that answers a request from one contact, granting or refusing it with
 * a duration and an unlimited flag. createRequest builds a PUT through RequestRespondHttpRequest,
 * which carries these values as headers. prepare pairs the request with a RequestFuture for a
 * blocking caller, and toJson serialises all fields, contactId included, with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class RequestRespond extends SyncAction {

    int duration;
    boolean unlimited;
    /**
     * Sent as "true" or "false"; even when it is false, duration and unlimited are still sent.
     */
    boolean granted;

    String contactId;

    public RequestRespond(String contactId, int duration, boolean unlimited, boolean granted){
        this.contactId = contactId;
        this.duration = duration;
        this.unlimited = unlimited;
        this.granted = granted;
        super.type = 3;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("requests")
                .appendPath(contactId)
                .appendPath("");

        String targetURL = ub.build().toString();

        // granted, duration and unlimited go in the parameters, not in a
        // JSON body.
        return new RequestRespondHttpRequest(this, Request.Method.PUT, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, RequestRespond.class);
    }

}

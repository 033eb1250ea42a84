/*
 * Describes a queued action that turns the hidden state on or off. HiddenStatusUpdateHttpRequest
 * sends it as a PUT with the flag in a header. createRequest builds the URL, prepare pairs the
 * request with a RequestFuture for a blocking caller, and toJson serialises the action with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class HiddenStatusUpdate extends SyncAction{

    boolean hidden;

    public HiddenStatusUpdate(boolean hidden){
        this.hidden = hidden;
        super.type = 6;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){
        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("hidden")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new HiddenStatusUpdateHttpRequest(this, Request.Method.PUT, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {
        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);
        return new Pair<>(req, future);
    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, HiddenStatusUpdate.class);
    }
}

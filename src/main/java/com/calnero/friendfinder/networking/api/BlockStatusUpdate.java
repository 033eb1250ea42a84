/*
 * Describes a queued action that sets or clears the block on one contact. It is turned into a
 * Volley PUT whose blocked flag travels as a header read by BlockStatusUpdateHttpRequest.
 * createRequest builds the URL and request, prepare wraps that request with a RequestFuture for a
 * blocking caller, and toJson serialises the action with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class BlockStatusUpdate extends SyncAction{

    boolean blocked;

    String contactId;

    public BlockStatusUpdate(String contactId, boolean blocked){
        this.blocked = blocked;
        this.contactId = contactId;
        super.type = 15;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){
        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath(contactId)
                .appendPath("blocked")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new BlockStatusUpdateHttpRequest(this, Request.Method.PUT, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {
        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);
        return new Pair<>(req, future);
    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, BlockStatusUpdate.class);
    }
}

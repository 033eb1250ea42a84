/*
 * Describes a queued action that sends a request to one contact, with a duration and an unlimited
 * flag. ContactRequestSendHttpRequest sends it as a POST and moves these values into headers.
 * createRequest builds the URL, prepare pairs the request with a RequestFuture for a blocking
 * caller, and toJson serialises the action with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class ContactRequestSend extends SyncAction{

    int duration;
    boolean unlimited;
    /**
     * This field is private but still part of the toJson output, since Gson reads private fields
     * through reflection.
     */
    private String contactId;

    public ContactRequestSend(String contactId, int duration, boolean unlimited){
        this.unlimited = unlimited;
        this.duration = duration;
        this.contactId = contactId;
        super.type = 1;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath(contactId)
                .appendPath("requests")
                .appendPath("");

        String targetURL = ub.build().toString();



        return new ContactRequestSendHttpRequest(this, Request.Method.POST, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, ContactRequestSend.class);
    }

}

/*
 * Describes a queued action that asks for one contact's location, which ContactLocationHttpRequest
 * sends as a GET. createRequest builds the URL, prepare pairs the request with a RequestFuture so
 * a caller can block for the JSON reply, and toJson serialises the action with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class ContactLocationRequest extends SyncAction {

    String contactId;

    public ContactLocationRequest(String contactId){
        this.contactId = contactId;
        super.type = 8;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath(contactId)
                .appendPath("location")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new ContactLocationHttpRequest(this, targetURL, null, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        // The future is both the success and the error listener. It completes only after the
        // returned request is added to a Volley RequestQueue; get() then returns the JSONObject or
        // throws with the error.
        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, ContactLocationRequest.class);
    }

}

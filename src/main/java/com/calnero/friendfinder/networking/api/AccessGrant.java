/*
 * Sync action that grants a contact access for a number of minutes or without limit. prepare
 * builds a POST to the requests endpoint whose success and error listener are one RequestFuture,
 * and applyResult later blocks on that future and replaces the stored access request of the
 * returned requester. The grant fields travel as headers of AccessGrantHttpRequest, which reads
 * them from this object, and toJson turns the object into JSON with Gson.
 */
package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendRequest;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessGrant extends SyncAction{

    String email;
    boolean unlimited;
    int duration;

    public AccessGrant(String email, int duration, boolean unlimited){
        this.email = email;
        this.duration = duration;
        this.unlimited = unlimited;
        // Sets the inherited type code; ContactAdd sets 2, so each subclass picks its own value.
        super.type = 16;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("requests")
                .appendPath("");

        String targetURL = ub.build().toString();

        // jsonRequest is null, so Volley sends no body; email, duration and unlimited go out as
        // headers instead.
        return new AccessGrantHttpRequest(this, Request.Method.POST, targetURL, null, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        // The same future serves as listener and error listener, so get in applyResult returns the
        // response JSONObject or throws an ExecutionException wrapping the Volley error.
        RequestFuture future = RequestFuture.newFuture();
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        // Gson writes the declared fields email, unlimited and duration by their field names.
        return new com.google.gson.GsonBuilder().create().toJson(this, AccessGrant.class);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient prov, RequestFuture future)
            throws RemoteException, InterruptedException, ExecutionException {
        // As in ContactAdd, only JSONException is kept here. InterruptedException and
        // ExecutionException from get reach the caller, and nothing is deleted or inserted.
        try {
            // get blocks the calling thread until Volley delivers the response or the error.
            ContentValues cv = FriendRequest.toContentValues((JSONObject) future.get());
            // Allow the inserted request to overwrite any request, pending or otherwise
            prov.delete(FriendFinderProvider.ACCESS_REQUESTS_URI, "requester_email=?",
                    new String[]{cv.getAsString("requester_email")});
            // This must follow the delete. Both match the same requester_email, so inserting first
            // would let the delete remove the new row. If the delete throws RemoteException, no
            // insert happens.
            prov.insert(FriendFinderProvider.ACCESS_REQUESTS_URI, cv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

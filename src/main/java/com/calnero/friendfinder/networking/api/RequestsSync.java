/*
 * Downloads the pending access requests and stores them locally. The GET returns a JSON array.
 * applyResult waits on the prepared future, converts every element with
 * FriendRequest.toContentValues, and bulk-inserts the rows into the access requests table. Type 13
 * links stored JSON back here.
 */
package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.FriendRequest;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestsSync extends SyncAction {
    public RequestsSync() {
        super();
        this.type = 13;
    }

    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("requests").appendPath("");
        String url = builder.build().toString();
        // No method argument, so this JsonArrayRequest constructor issues a GET without a body.
        return new RequestsSyncRequest(this, url, statusListener, error, context);
    }

    @Override
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        final com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        com.android.volley.Request request = this.createRequest(context, future, future);
        return new Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture>(request, future);
    }

    @Override
    public String toJson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        com.google.gson.Gson gson = builder.create();
        return gson.toJson(this, RequestsSync.class);
    }


    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.android.volley.toolbox.RequestFuture future) throws RemoteException, InterruptedException, ExecutionException {
        JSONArray result;
        try {
            // Blocks until the reply arrives; Volley errors surface as ExecutionException and pass
            // to the caller.
            result = (JSONArray) future.get();
            // Sized from the reply, so three elements give three rows, and an empty reply still
            // calls bulkInsert with an empty array.
            ContentValues requests[] = new ContentValues[result.length()];
            for (int i = 0; i < result.length(); i++) {
                // Unlike ContactsSync, no requested_email is added here; each row holds only what
                // toContentValues produces.
                requests[i] = FriendRequest.toContentValues(result.getJSONObject(i));
            }

            providerClient.bulkInsert(FriendFinderProvider.ACCESS_REQUESTS_URI, requests);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}

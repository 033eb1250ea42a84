/*
 * Fetches the signed-in user's own profile and stores it locally. createRequest builds a GET
 * through AuthenticatedRequest. applyResult blocks on the future from prepare, casts the result to
 * a JSONObject, and inserts one row holding name, email and an optional image into the user
 * information table. Type 14 links stored JSON back to this class.
 */
package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSync extends SyncAction {
    public ProfileSync() {
        super();
        this.type = 14;
    }

    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        Uri.Builder builder = new Uri.Builder();
        // The only path segment is empty, so the request targets the root path with a trailing
        // slash.
        builder.scheme("https").authority("api.backend.example").appendPath("");
        String url = builder.build().toString();
        return new AuthenticatedRequest(this, com.android.volley.Request.Method.GET, url, null, statusListener, error, context);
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
        return gson.toJson(this, ProfileSync.class);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.android.volley.toolbox.RequestFuture future) throws RemoteException, InterruptedException, ExecutionException {
        JSONObject result;
        try {
            // Blocks until the reply arrives; transport errors reach the caller as
            // ExecutionException, and a reply that is not a JSONObject fails the cast.
            result = (JSONObject) future.get();
            ContentValues user = new ContentValues();

            // General information
            user.put("name", result.getString("name"));
            user.put("email", result.getString("email"));
            // A JSON null image reads back as the text null and is skipped, so no image column is
            // written in that case.
            if (!result.getString("image").contentEquals("null")) {
                user.put("image", result.getString("image"));
            }
            // A single insert rather than bulkInsert; how an existing row is treated is decided by
            // the provider.
            providerClient.insert(FriendFinderProvider.USER_INFORMATION_URI, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

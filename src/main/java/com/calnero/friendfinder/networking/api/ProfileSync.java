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

/**
 * Fetches the user profile from the API root and stores it under USER_INFORMATION_URI. Type 14
 * must match SyncAction.fromJson.
 */
public class ProfileSync extends SyncAction {
    public ProfileSync() {
        super();
        this.type = 14;
    }

    @Override
    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("");
        String url = builder.build().toString();
        return new AuthenticatedRequest(this, 0, url, null, statusListener, error, context);
    }

    @Override
    public Pair<com.a.a.p, com.a.a.a.r> prepare(Context context) {
        final com.a.a.a.r future = com.a.a.a.r.a();
        com.a.a.p request = this.createRequest(context, future, future);
        return new Pair<com.a.a.p, com.a.a.a.r>(request, future);
    }

    @Override
    public String toJson() {
        com.google.a.r builder = new com.google.a.r();
        com.google.a.k gson = builder.a();
        return gson.a(this, ProfileSync.class);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.a.a.a.r future) throws RemoteException, InterruptedException, ExecutionException {
        JSONObject result;
        try {
            // The response must be a single JSON object, not an array as in the other syncs.
            result = (JSONObject) future.get();
            ContentValues user = new ContentValues();

            // General information
            user.put("name", result.getString("name"));
            user.put("email", result.getString("email"));
            // A JSON null image comes back from getString as "null", so the column is left out
            // rather than storing that text.
            if (!result.getString("image").contentEquals("null")) {
                user.put("image", result.getString("image"));
            }
            // A missing name, email or image key throws before this insert, so nothing is written
            // and the error is only printed.
            providerClient.insert(FriendFinderProvider.USER_INFORMATION_URI, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

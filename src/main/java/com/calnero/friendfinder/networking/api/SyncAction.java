/*
 * Base type of every queued server call. save writes the action's JSON into the pending requests
 * table and asks the provider to sync. Later, fromJson turns the stored text back into an object,
 * switching on type to pick the subclass. A subclass sets type in its constructor and overrides
 * createRequest, prepare and toJson, plus applyResult when the reply must be stored; the base
 * versions return null or do nothing.
 */
package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.util.concurrent.ExecutionException;

public class SyncAction {
    /**
     * Discriminator that Gson writes alongside each subclass's fields; fromJson depends on it, so
     * each subclass needs its own value.
     */
    protected int type;

    /**
     * Depends on the subclass overriding toJson, because the base version returns null.
     */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("body", this.toJson());
        // Inserted before requestSync, so the sync that follows can see the new row.
        context.getContentResolver().insert(FriendFinderProvider.PENDING_REST_REQUESTS_URI, values);

        // Passes false here, while ImageUpload passes true after its upload.
        FriendFinderProvider.requestSync(context, false);
    }

    /**
     * Parses twice: first as the base class only to read type, then as the matching subclass. Type
     * 0, type 11 and anything above 16 return null, so a new subclass needs its own case here.
     */
    public static SyncAction fromJson(String json) {
        SyncAction result = null;
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
        // Gson ignores JSON keys the base class lacks, so this pass fills only type.
        SyncAction generic = gson.fromJson(json, SyncAction.class);
        // For example, a body with type 13 reaches case 13 and is parsed again as RequestsSync.
        switch (generic.type) {
            case 1:
                result = gson.fromJson(json, ContactRequestSend.class);
                break;
            case 2:
                result = gson.fromJson(json, ContactAdd.class);
                break;
            case 3:
                result = gson.fromJson(json, RequestRespond.class);
                break;
            case 4:
                result = gson.fromJson(json, RequestDetails.class);
                break;
            case 5:
                result = gson.fromJson(json, ImageUpload.class);
                break;
            case 6:
                result = gson.fromJson(json, HiddenStatusUpdate.class);
                break;
            case 7:
                result = gson.fromJson(json, LocationUpdate.class);
                break;
            case 8:
                result = gson.fromJson(json, ContactLocationRequest.class);
                break;
            case 9:
                result = gson.fromJson(json, ContactDetails.class);
                break;
            case 10:
                result = gson.fromJson(json, SessionRegistration.class);
                break;
            case 12:
                result = gson.fromJson(json, ContactsSync.class);
                break;
            case 13:
                result = gson.fromJson(json, RequestsSync.class);
                break;
            case 14:
                result = gson.fromJson(json, ProfileSync.class);
                break;
            case 15:
                result = gson.fromJson(json, BlockStatusUpdate.class);
                break;
            case 16:
                result = gson.fromJson(json, AccessGrant.class);
                break;
        }
        return result;
    }

    /**
     * The base returns null; only subclasses build a request.
     */
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        return null;
    }

    /**
     * Subclasses return the request together with a RequestFuture registered as both listeners,
     * for blocking use in applyResult.
     */
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        return null;
    }

    /**
     * Empty by default, so actions whose reply needs no local storage simply inherit it.
     */
    public void applyResult(Context context, ContentProviderClient providerClient, com.android.volley.toolbox.RequestFuture future) throws RemoteException, InterruptedException, ExecutionException {

    }

    /**
     * Every subclass shown here overrides this, so save stores a real body for them.
     */
    public String toJson() {
        return null;
    }


}

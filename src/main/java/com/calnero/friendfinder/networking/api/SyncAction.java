package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.util.concurrent.ExecutionException;

/**
 * Base for queued server actions. Each subclass sets a unique type and overrides the request,
 * prepare, result and JSON methods. The defaults here return null or do nothing.
 */
public class SyncAction {
    protected int type;

    /**
     * Stores this action as a JSON "body" row and then asks for a sync with false. toJson must be
     * overridden or the row holds null.
     */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("body", this.toJson());
        context.getContentResolver().insert(FriendFinderProvider.LOCATION_REQUESTS_ALT_URI, values);

        FriendFinderProvider.requestSync(context, false);
    }

    /**
     * Parses twice: first as the base class only to read type, then as the matching subclass. Type
     * 0, type 10 and anything above 16 return null, so a new subclass needs its own case here.
     */
    public static SyncAction fromJson(String json) {
        SyncAction result = null;
        com.google.a.k gson = new com.google.a.r().a();
        SyncAction generic = gson.a(json, SyncAction.class);
        switch (generic.type) {
            case 1:
                result = gson.a(json, ContactRequestSend.class);
                break;
            case 2:
                result = gson.a(json, ContactsSync2.class);
                break;
            case 3:
                result = gson.a(json, RequestRespond.class);
                break;
            case 4:
                result = gson.a(json, RequestDetails.class);
                break;
            case 5:
                result = gson.a(json, ImageUpload.class);
                break;
            case 6:
                result = gson.a(json, HiddenStatusUpdate.class);
                break;
            case 7:
                result = gson.a(json, LocationUpdate.class);
                break;
            case 8:
                result = gson.a(json, ContactLocationRequest.class);
                break;
            case 9:
                result = gson.a(json, ContactDetails.class);
                break;
            case 11:
                result = gson.a(json, SessionRegistration.class);
                break;
            case 12:
                result = gson.a(json, ContactsSync.class);
                break;
            case 13:
                result = gson.a(json, RequestsSync.class);
                break;
            case 14:
                result = gson.a(json, ProfileSync.class);
                break;
            case 15:
                result = gson.a(json, BlockStatusUpdate.class);
                break;
            case 16:
                result = gson.a(json, RequestsSync2.class);
                break;
        }
        return result;
    }

    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        return null;
    }

    public Pair<com.a.a.p, com.a.a.a.r> prepare(Context context) {
        return null;
    }

    public void applyResult(Context context, ContentProviderClient providerClient, com.a.a.a.r future) throws RemoteException, InterruptedException, ExecutionException {

    }

    public String toJson() {
        return null;
    }


}

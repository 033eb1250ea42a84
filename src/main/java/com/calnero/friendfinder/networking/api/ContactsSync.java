/*
 * Downloads the full contact list and writes it into the local provider. The GET returns an array
 * of contacts. applyResult blocks on the future from prepare and flattens each contact into one
 * row for the contacts table. It also gathers every nested access request into a separate list,
 * tagged with the owning contact's email, and then bulk-inserts both sets. The type number 12 is
 * how SyncAction.fromJson maps stored JSON back to this class.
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

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSync extends SyncAction {
    public ContactsSync() {
        super();
        this.type = 12;
    }

    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        Uri.Builder builder = new Uri.Builder();
        // The empty last segment puts a trailing slash after contacts.
        builder.scheme("https").authority("api.backend.example").appendPath("contacts").appendPath("");
        String url = builder.build().toString();
        // No method argument is given: this JsonArrayRequest constructor sends a GET without a
        // body.
        return new ContactsSyncRequest(this, url, statusListener, error, context);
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
        return gson.toJson(this, ContactsSync.class);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.android.volley.toolbox.RequestFuture future) throws RemoteException, InterruptedException, ExecutionException {
        JSONArray result;
        try {
            // Blocks until Volley delivers; a network or HTTP failure arrives as
            // ExecutionException and propagates to the caller rather than being caught below.
            result = (JSONArray) future.get();
            // Requests from all contacts go into one list because their total count is unknown
            // until every contact has been read.
            List<ContentValues> requests = new LinkedList<ContentValues>();
            // One slot per contact, filled in order, so contacts[i] always corresponds to result
            // element i.
            ContentValues contacts[] = new ContentValues[result.length()];
            for (int i = 0; i < result.length(); i++) {
                ContentValues contact = new ContentValues();
                JSONObject jsonContact = result.getJSONObject(i);

                // General information
                contact.put("name", jsonContact.getString("name"));
                contact.put("email", jsonContact.getString("email"));
                contact.put("blocked", jsonContact.getBoolean("blocked"));
                // With org.json a JSON null reads back as the text null, so contacts without a
                // picture get no image column instead of that text.
                if (!jsonContact.getString("image").contentEquals("null")) {
                    contact.put("image", jsonContact.getString("image"));
                }

                // Each request row gets requested_email set to the owning contact, so two requests
                // under one contact produce two rows with the same requested_email.
                final JSONArray jsonRequests = jsonContact.getJSONArray("requests");
                for (int j = 0, n = jsonRequests.length(); j < n; j++) {
                    ContentValues request = FriendRequest.toContentValues(jsonRequests.getJSONObject(j));
                    request.put("requested_email", jsonContact.getString("email"));
                    requests.add(request);
                }

                // Location fields are read only for locatable contacts, and other contacts leave
                // the four last_location columns unset. A locatable contact with no location
                // object throws JSONException.
                if (jsonContact.getBoolean("locatable")) {
                    final JSONObject location = jsonContact.getJSONObject("location");
                    contact.put("last_location_date", location.getString("last_request"));
                    contact.put("last_location_lat", location.getString("latitude"));
                    contact.put("last_location_lon", location.getString("longitude"));
                    contact.put("last_location_accuracy", location.getString("accuracy"));
                }
                contacts[i] = contact;
            }

            // Contacts are inserted before requests, and both inserts go through the same provider
            // client.
            providerClient.bulkInsert(FriendFinderProvider.CONTACTS_URI, contacts);
            providerClient.bulkInsert(FriendFinderProvider.ACCESS_REQUESTS_URI, requests.toArray(new ContentValues[requests.size()]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

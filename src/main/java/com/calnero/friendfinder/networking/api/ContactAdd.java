/*
 * Sync action that adds a contact by email. prepare wires one RequestFuture as both listeners of a
 * ContactAddHttpRequest to the contacts endpoint, and applyResult blocks on that future and
 * inserts the returned contact row through the provider. The email is sent as a header, the verb
 * comes from method, and toJson serializes the object with Gson.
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
import com.calnero.friendfinder.session.Friend;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdd extends SyncAction{

    String email;

    /**
     * This is passed to ContactAddHttpRequest as its verb. Changing it after construction
     * affects every request this instance creates afterwards.
     */
    int method = Request.Method.POST;



    public ContactAdd(String email){
        this.email = email;
        // Type code 2; AccessGrant uses 16.
        super.type = 2;
    }

    @Override
    public Request createRequest(Context context, Listener listener, ErrorListener errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath("");

        // The empty last segment makes the path end in a slash after contacts.
        String targetURL = ub.build().toString();

        return new ContactAddHttpRequest(this, this.method, targetURL, null, listener, errListener, context);

    }

    @Override
    public Pair<Request, RequestFuture> prepare(Context context) {

        RequestFuture future = RequestFuture.newFuture();
        // Because the future is both listeners, get in applyResult yields the response JSONObject
        // or an ExecutionException wrapping the Volley error.
        Request req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.gson.GsonBuilder().create().toJson(this, ContactAdd.class);
    }

    @Override
    public void applyResult(Context context,ContentProviderClient prov, RequestFuture future)
            throws RemoteException, InterruptedException, ExecutionException {

        // A JSONException is printed and swallowed, so nothing is inserted and the method returns
        // normally. An InterruptedException or ExecutionException from get is printed and reaches
        // the caller, as a RemoteException from insert does, so a queued entry stays queued.
        try {
            // get blocks the calling thread until Volley delivers the response or error.
            ContentValues cv = Friend.toContentValues((JSONObject) future.get());
            // Inserts without first deleting rows for the same email, unlike
            // AccessGrant.applyResult.
            prov.insert(FriendFinderProvider.CONTACTS_URI, cv);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw e;
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw e;
        }

    }

}

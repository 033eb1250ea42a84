package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSync2 extends SyncAction{

    String email;

    /**
     * This is passed to ContactsSyncHttpRequest as its verb. Changing it after construction
     * affects every request this instance creates afterwards.
     */
    int method = 1;



    public ContactsSync2(String email){
        this.email = email;
        super.type = 2;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new ContactsSyncHttpRequest(this, this.method, targetURL, null, listener, errListener, context);

    }

    @Override
    public Pair<p, r> prepare(Context context) {

        r future = r.a();
        p req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, ContactsSync2.class);
    }

    @Override
    public void applyResult(Context context,ContentProviderClient prov, r future)
            throws RemoteException {

        // A JSONException, InterruptedException or ExecutionException is printed and swallowed, so
        // nothing is inserted and the method returns normally. A RemoteException from insert still
        // reaches the caller.
        try {
            ContentValues cv = Friend.toContentValues((JSONObject) future.get());
            prov.insert(FriendFinderProvider.CONTACTS_URI, cv);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }

}

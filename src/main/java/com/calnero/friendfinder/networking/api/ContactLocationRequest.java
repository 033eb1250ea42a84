package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;

public class ContactLocationRequest extends SyncAction {

    String contactId;

    public ContactLocationRequest(String contactId){
        this.contactId = contactId;
        super.type = 8;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){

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
    public Pair<p, r> prepare(Context context) {

        r future = r.a();
        // The same object is passed as both the response and the error listener, and it is
        // returned beside the request in the pair.
        p req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, ContactLocationRequest.class);
    }

}

package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;

public class RequestRespond extends SyncAction {

    int duration;
    boolean unlimited;
    boolean granted;

    String contactId;

    public RequestRespond(String contactId, int duration, boolean unlimited, boolean granted){
        this.contactId = contactId;
        this.duration = duration;
        this.unlimited = unlimited;
        this.granted = granted;
        super.type = 3;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("requests")
                .appendPath(contactId)
                .appendPath("");

        String targetURL = ub.build().toString();

        // Verb 2 is passed here. granted, duration and unlimited go in the parameters, not in a
        // JSON body.
        return new RequestRespondHttpRequest(this, 2, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<p, r> prepare(Context context) {

        r future = r.a();
        p req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, RequestRespond.class);
    }

}

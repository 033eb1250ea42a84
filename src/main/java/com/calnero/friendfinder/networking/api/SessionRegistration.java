package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;

public class SessionRegistration extends SyncAction {

    String provider;
    String token;
    String regId;

    /**
     * Token and provider are held on the instance rather than read from Session2, so the values
     * given here are the ones sent.
     */
    public SessionRegistration(String regId, String token, String provider){
        this.regId = regId;
        this.token = token;
        this.provider = provider;
        super.type = 10;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){

        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("sessions")
                .appendPath("");

        String targetURL = ub.build().toString();

        // Unlike the other actions, no Context is passed on, because the request needs only the
        // owner's fields.
        return new SessionRegistrationHttpRequest(this, 1, targetURL, null, listener, errListener);

    }

    @Override
    public Pair<p, r> prepare(Context context) {

        r future = r.a();
        p req = this.createRequest(context, future, future);

        return new Pair<>(req, future);

    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, SessionRegistration.class);
    }

}

package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;

public class HiddenStatusUpdate extends SyncAction{

    boolean hidden;

    public HiddenStatusUpdate(boolean hidden){
        this.hidden = hidden;
        super.type = 6;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){
        Uri.Builder ub = new Uri.Builder();

        // The request names no contact. Besides the hidden flag, it carries only the session token
        // and provider.
        ub.scheme("https")
                .authority("server.example")
                .appendPath("hidden")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new HiddenStatusUpdateHttpRequest(this, 2, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<p, r> prepare(Context context) {
        r future = r.a();
        p req = this.createRequest(context, future, future);
        return new Pair<>(req, future);
    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, HiddenStatusUpdate.class);
    }
}

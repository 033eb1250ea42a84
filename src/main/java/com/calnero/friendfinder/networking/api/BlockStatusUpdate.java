package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.a.a.a.r;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;

public class BlockStatusUpdate extends SyncAction{

    boolean blocked;

    String contactId;

    public BlockStatusUpdate(String contactId, boolean blocked){
        this.blocked = blocked;
        this.contactId = contactId;
        super.type = 15;
    }

    @Override
    public p createRequest(Context context, x listener, w errListener){
        Uri.Builder ub = new Uri.Builder();

        ub.scheme("https")
                .authority("server.example")
                .appendPath("contacts")
                .appendPath(contactId)
                .appendPath("blocked")
                .appendPath("");

        String targetURL = ub.build().toString();

        return new BlockStatusUpdateHttpRequest(this, 2, targetURL, listener, errListener, context);

    }

    @Override
    public Pair<p, r> prepare(Context context) {
        // One object serves as both listeners and is returned with the request in the pair.
        r future = r.a();
        p req = this.createRequest(context, future, future);
        return new Pair<>(req, future);
    }

    @Override
    public String toJson(){
        return new com.google.a.r().a().a(this, BlockStatusUpdate.class);
    }
}

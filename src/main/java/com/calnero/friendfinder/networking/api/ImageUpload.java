/*
 * Queues an upload of a chosen picture. The constructor resolves the content Uri to a file path at
 * once. That path is the only payload serialized, so the file must still exist when the queued
 * action is run later. The request is a PUT whose body ImageUploadRequest builds from the file,
 * and applyResult ends by asking the provider for another sync.
 */
package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.util.FileUtils;

import java.util.concurrent.ExecutionException;

public class ImageUpload extends SyncAction {
    /**
     * File system path rather than the Uri, stored in the JSON so the request can be rebuilt from
     * the queue.
     */
    String imagePath;

    public ImageUpload(Context context, Uri imageURI) {
        super();

        // Resolved at construction, so the serialized action carries a plain path instead of the
        // Uri.
        this.imagePath = FileUtils.getPath(context, imageURI);
        this.type = 5;
    }

    @Override
    public com.android.volley.Request createRequest(Context context, com.android.volley.Response.Listener statusListener, com.android.volley.Response.ErrorListener error) {
        // Create the request
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("image").appendPath("");
        String url = builder.build().toString();
        // PUT to the image path, ending with a trailing slash from the empty segment.
        return new ImageUploadRequest(this, com.android.volley.Request.Method.PUT, url, statusListener, error, context);
    }

    @Override
    public Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture> prepare(Context context) {
        final com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        com.android.volley.Request request = this.createRequest(context, future, future);
        return new Pair<com.android.volley.Request, com.android.volley.toolbox.RequestFuture>(request, future);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.android.volley.toolbox.RequestFuture future) throws RemoteException, InterruptedException, ExecutionException {
        // The base applyResult is empty, and the future is not read here, so no reply data is
        // stored locally.
        super.applyResult(context, providerClient, future);

        // Passes true to requestSync, whereas SyncAction.save passes false.
        FriendFinderProvider.requestSync(context, true);
    }

    @Override
    public String toJson() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        com.google.gson.Gson gson = builder.create();
        // Writes imagePath together with the inherited type 5.
        return gson.toJson(this, ImageUpload.class);
    }
}

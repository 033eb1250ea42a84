package com.calnero.friendfinder.networking.api;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Pair;

import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.util.FileUtils;

import java.util.concurrent.ExecutionException;

/**
 * Uploads one local image. Type 5 ties the stored JSON back to this class in SyncAction.fromJson.
 */
public class ImageUpload extends SyncAction {
    String imagePath;

    public ImageUpload(Context context, Uri imageURI) {
        super();

        // The Uri is resolved to a file path here, so only the path is persisted. The file must
        // still exist at that path when the queued action runs.
        this.imagePath = FileUtils.getPath(context, imageURI);
        this.type = 5;
    }

    @Override
    public com.a.a.p createRequest(Context context, com.a.a.x statusListener, com.a.a.w error) {
        // Create the request
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("api.backend.example").appendPath("image").appendPath("");
        String url = builder.build().toString();
        return new ImageUploadRequest(this, 2, url, statusListener, error, context);
    }

    @Override
    public Pair<com.a.a.p, com.a.a.a.r> prepare(Context context) {
        final com.a.a.a.r future = com.a.a.a.r.a();
        com.a.a.p request = this.createRequest(context, future, future);
        return new Pair<com.a.a.p, com.a.a.a.r>(request, future);
    }

    @Override
    public void applyResult(Context context, ContentProviderClient providerClient, com.a.a.a.r future) throws RemoteException, InterruptedException, ExecutionException {
        super.applyResult(context, providerClient, future);

        // After the upload another sync is requested, passing true where SyncAction.save passes
        // false.
        FriendFinderProvider.requestSync(context, true);
    }

    @Override
    public String toJson() {
        com.google.a.r builder = new com.google.a.r();
        com.google.a.k gson = builder.a();
        return gson.a(this, ImageUpload.class);
    }
}

/*
 * Sends the stored picture as a square PNG in the request body, with the session credentials and
 * the file name as headers. The image is decoded from the path held by ImageUpload. ThumbnailUtils
 * then crops and scales it to FileUtils.defaultLimit on each side before it is compressed.
 */
package com.calnero.friendfinder.networking.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.calnero.friendfinder.session.UserSession;
import com.calnero.friendfinder.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ImageUploadRequest extends com.android.volley.toolbox.StringRequest {
    final ImageUpload imageUpload;
    final Context context;

    ImageUploadRequest(ImageUpload imageUpload, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(method, url, listener, errorListener);
        this.imageUpload = imageUpload;
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> postParams = new HashMap<String, String>();
        // Only the last path component is sent, so a path ending in me.jpg yields filename me.jpg,
        // even though the body itself is PNG.
        File file = new File(this.imageUpload.imagePath);

        postParams.put("token", UserSession.getToken(this.context));
        postParams.put("provider", UserSession.getProvider(this.context));
        postParams.put("filename", file.getName());

        return postParams;
    }

    @Override
    public byte[] getBody() {
        // Decoding happens inside getBody, so the file is read when the request is performed, not
        // when it is queued.
        Bitmap bm = BitmapFactory.decodeFile(imageUpload.imagePath);
        // extractThumbnail centre-crops to the square target before scaling, so the edges of a
        // non-square photo are cut off.
        Bitmap scaled = ThumbnailUtils.extractThumbnail(bm, FileUtils.defaultLimit, FileUtils.defaultLimit);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}

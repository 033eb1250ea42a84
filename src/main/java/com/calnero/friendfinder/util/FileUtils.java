/*
 * Helpers for profile pictures: building the server URL for a stored image path, and resolving a
 * picked image Uri to a file path. getPath returns a file Uri's path directly and otherwise
 * queries the data column, turning media-provider document Uris into a query on the images table
 * by row id.
 */
package com.calnero.friendfinder.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * Side in pixels of the square thumbnail that is uploaded as the profile picture.
     */
    public static final int defaultLimit = 256;

    /**
     * The URL of a picture stored on the app's server, from the path the server gives for it. Null
     * or empty paths give null, which Picasso shows as the placeholder.
     */
    public static String buildServerUrl(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return null;
        }
        return new Uri.Builder()
                .scheme("https")
                .authority("server.example")
                .appendEncodedPath(imagePath.startsWith("/") ? imagePath.substring(1) : imagePath)
                .build()
                .toString();
    }

    /**
     * The file path of a picked image: a file Uri's own path, or the MediaStore data column of a
     * content Uri, including the media documents that the system picker returns. Null when the Uri
     * names no file.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }

        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        // Document Uris exist from KitKat; the SDK check keeps DocumentsContract calls off older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "image:<id>" for a row of the images table.
            String[] documentId = DocumentsContract.getDocumentId(uri).split(":");
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            // The last part after splitting on ':' is the row id, e.g. "image:42" gives "42"; an
            // id without ':' is used whole.
            selectionArgs = new String[]{documentId[documentId.length - 1]};
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
        // ContentResolver.query returns null when the provider cannot be reached.
        if (cursor == null) {
            return null;
        }
        try {
            // No row gives null; a provider without the DATA column makes getColumnIndexOrThrow
            // throw IllegalArgumentException.
            return cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    : null;
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            cursor.close();
        }
    }
}

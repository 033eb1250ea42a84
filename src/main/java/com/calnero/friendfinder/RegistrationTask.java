/*
 * Registers the device with Google Cloud Messaging off the main thread. doInBackground calls
 * registerGcm, which fills the shared FriendFinderApplication fields and saves the ID.
 * onPostExecute then logs the returned message on the main thread.
 */
package com.calnero.friendfinder;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegistrationTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because registerInBackground passes a Context[].
        return registerGcm((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        logResult((String) result);
    }

    /**
     * Returns "" on success or the IOException text; contexts[0] must exist, and gcm is created
     * here when register has not set it.
     */
    protected String registerGcm(Context... contexts) {
        String message = "";
        Context context = contexts[0];
        try
        {
            if (FriendFinderApplication.gcm == null)
                FriendFinderApplication.gcm = GoogleCloudMessaging.getInstance(context);
            FriendFinderApplication.regId = FriendFinderApplication.gcm.register(FriendFinderApplication.senderId);
            FriendFinderApplication.onRegistrationComplete();
            FriendFinderApplication.storeRegistrationId(context, FriendFinderApplication.regId);
        }
        catch (IOException e)
        {
            message = "Error :" + e.getMessage();
        }
        return message;
    }

    protected void logResult(String message)
    {
        Log.d("friendfinder", message);
    }
}

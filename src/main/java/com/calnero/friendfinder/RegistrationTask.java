package com.calnero.friendfinder;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Raw AsyncTask: the params are Contexts and the result is a String message for the log.
 */
final class RegistrationTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] paramArray) {
        return registerGcm((Context[]) paramArray);
    }

    @Override
    protected void onPostExecute(Object paramObject) {
        logResult((String) paramObject);
    }

    protected String registerGcm(Context... paramContext) {
        // Stays empty on success, so a successful run logs an empty line.
        String str = "";
        Context localContext = paramContext[0];
        try
        {
            // gcm may be unset if this task runs without register(), so it is created here from
            // the first context.
            if (FriendFinderApplication.gcm == null)
                FriendFinderApplication.gcm = GoogleCloudMessaging.getInstance(localContext);
            FriendFinderApplication.regId = FriendFinderApplication.gcm.register(FriendFinderApplication.senderId);
            FriendFinderApplication.onRegistrationComplete();
            FriendFinderApplication.storeRegistrationId(localContext, FriendFinderApplication.regId);
        }
        catch (IOException localIOException)
        {
            // On IOException, regId keeps whatever the call left and nothing is stored.
            str = "Error :" + localIOException.getMessage();
        }
        return str;
    }

    protected void logResult(String paramString)
    {
        Log.d("friendfinder", paramString);
    }
}

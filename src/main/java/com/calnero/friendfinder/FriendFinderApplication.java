/*
 * Keeps the app's Google Cloud Messaging registration. Play Services are checked first. Then a
 * registration ID cached in private SharedPreferences is reused, or, when none is valid, a
 * RegistrationTask fetches one in the background. The static fields gcm, regId and senderId are
 * shared with RegistrationTask, which sets gcm and regId and calls storeRegistrationId. A cached
 * ID counts only if it was saved under the current versionCode, so an app upgrade forces a new
 * registration.
 */
package com.calnero.friendfinder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class FriendFinderApplication extends Application
{
  static String regId;
  static GoogleCloudMessaging gcm = null;
  static String senderId = "YOUR_GCM_SENDER_ID";

  /**
   * Returns true only when Play Services are available. Otherwise it shows an error dialog with
   * request code 9000 if the error is recoverable, or finishes the activity.
   */
  public static boolean checkPlayServices(Activity activity)
  {
    boolean available;
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    if (resultCode != ConnectionResult.SUCCESS)
    {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
        GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
      else
      {
        Log.i("friendfinder", "This device is not supported.");
        activity.finish();
      }
      available = false;
    }
    else
      available = true;
    return available;
  }

  /**
   * Call after checkPlayServices returns true. Sets the shared gcm client and regId; regId stays
   * "" while the background task runs and is replaced when it finishes.
   */
  public static void register(Activity activity)
  {
    gcm = GoogleCloudMessaging.getInstance(activity);
    regId = getRegistrationId(activity.getApplicationContext());
    if (regId.isEmpty()){
      registerInBackground(activity);
    } else {
      Log.d("friendfinder", "Registration ID already stored.");
    }
  }
  
  /**
   * Returns "" both when no ID is stored and when it was saved under another versionCode. For
   * example, an ID saved with appVersion 3 and read on versionCode 4 is ignored. The MIN_VALUE
   * default makes a missing saved version differ from a normal versionCode.
   */
  public static String getRegistrationId(Context context) {
    SharedPreferences preferences = getGcmPreferences(context);
    String registrationId = preferences.getString("registration_id", "");
    if (registrationId.isEmpty()) {
        Log.i("friendfinder", "Registration not found.");
    } else {
        int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("friendfinder", "App version changed.");
            registrationId = "";
        }
    }

    return registrationId;
  }

  /**
   * Reading and saving both use this one private preferences file, named after the class's simple
   * name.
   */
  private static SharedPreferences getGcmPreferences(Context context)
  {
    return context.getSharedPreferences(FriendFinderApplication.class.getSimpleName(), Context.MODE_PRIVATE);
  }

  /**
   * NameNotFoundException is wrapped in an unchecked RuntimeException, so callers need no catch
   * and a failure ends the call.
   */
  private static int getAppVersion(Context context)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      throw new RuntimeException("Could not get package name: " + e);
    }
  }
  
  private static void registerInBackground(Context context) {
    new RegistrationTask().execute(new Context[]{ context });
  }


  static void onRegistrationComplete()
  {
  }
  
  /**
   * Runs on RegistrationTask's background thread; commit writes synchronously, and saving the
   * versionCode beside the ID is what lets getRegistrationId detect an upgrade.
   */
  static void storeRegistrationId(Context context, String registrationId) {
    SharedPreferences preferences = getGcmPreferences(context);
    int appVersion = getAppVersion(context);
    Log.i("friendfinder", "Saving regId on app version " + appVersion);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("registration_id", registrationId);
    editor.putInt("appVersion", appVersion);
    editor.commit();
  }
}

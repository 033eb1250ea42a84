package com.calnero.friendfinder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * GCM state is kept in statics so RegistrationTask can read and write it from its background
 * thread.
 */
public class FriendFinderApplication extends Application
{
  static String regId;
  static GoogleCloudMessaging gcm = null;
  static String senderId = "YOUR_GCM_SENDER_ID";

  /**
   * Returns true only when Play Services are available. Otherwise it shows an error dialog with
   * request code 9000 if the error is recoverable, or finishes the activity.
   */
  public static boolean checkPlayServices(Activity paramActivity)
  {
    boolean bool;
    int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(paramActivity);
    if (i != 0)
    {
      if (GooglePlayServicesUtil.isUserRecoverableError(i))
        GooglePlayServicesUtil.getErrorDialog(i, paramActivity, 9000).show();
      else
      {
        Log.i("friendfinder", "This device is not supported.");
        paramActivity.finish();
      }
      bool = false;
    }
    else
      bool = true;
    return bool;
  }

  public static void register(Activity paramActivity)
  {
    gcm = GoogleCloudMessaging.getInstance(paramActivity);
    regId = getRegistrationId(paramActivity.getApplicationContext());
    // An empty id means none is stored or the app version changed. In either case a new id is
    // fetched off the UI thread.
    if (regId.isEmpty()){
      registerInBackground(paramActivity);
    } else {
      Log.d("friendfinder", "Registration ID already stored.");
    }
  }
  
  public static String getRegistrationId(Context paramContext) {
    SharedPreferences localSharedPreferences = getGcmPreferences(paramContext);
    String str = localSharedPreferences.getString("registration_id", "");
    if (str.isEmpty()) {
        Log.i("friendfinder", "Registration not found.");
        str = "";
    } else {
        // The default is Integer.MIN_VALUE, so an id saved without a version counts as stale
        // against any normal versionCode.
        int i = localSharedPreferences.getInt("appVersion", -2147483648);
        int j = getAppVersion(paramContext);
        if (i != j) {
            Log.i("friendfinder", "App version changed.");
            str = "";
        }
    }

    return str;
  }

  private static SharedPreferences getGcmPreferences(Context paramContext)
  {
    // The preferences file is named after this class's simple name and opened with mode 0,
    // private.
    return paramContext.getSharedPreferences(FriendFinderApplication.class.getSimpleName(), 0);
  }

  private static int getAppVersion(Context paramContext)
  {
    try
    {
      int i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
      return i;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      // Failing to find the app's own package is treated as unrecoverable.
      throw new RuntimeException("Could not get package name: " + localNameNotFoundException);
    }
  }
  
  private static void registerInBackground(Context paramContext) {
    new RegistrationTask().execute(new Context[]{ paramContext });
  }


  static void onRegistrationComplete()
  {
  }
  
  /**
   * The id is saved with the current versionCode, so getRegistrationId discards it after an
   * upgrade.
   */
  static void storeRegistrationId(Context paramContext, String paramString) {
    SharedPreferences localSharedPreferences = getGcmPreferences(paramContext);
    int i = getAppVersion(paramContext);
    Log.i("friendfinder", "Saving regId on app version " + i);
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    localEditor.putString("registration_id", paramString);
    localEditor.putInt("appVersion", i);
    localEditor.commit();
  }
}

// Stands in for GooglePlayServicesUtil: this host counts as having Play Services, and other codes get a plain dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
  /** The Play Services status of this device: available. */
  public static int isGooglePlayServicesAvailable(Context context) {
    // The result is always SUCCESS here, whereas Google's version checks the Play services
    // installed on the device.
    return ConnectionResult.SUCCESS;
  }

  /** Whether the user can fix this code (missing, update required, disabled). */
  public static boolean isUserRecoverableError(int code) {
    return code == 1 || code == 2 || code == 3;
  }

  public static Dialog getErrorDialog(int code, Activity activity, int requestCode) {
    // requestCode is ignored here, whereas Google's dialog uses it to start the install or update.
    return new AlertDialog.Builder(activity)
        .setMessage("Google Play services is not available (code " + code + ").")
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }
}

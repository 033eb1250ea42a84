// Stands in for ConnectionResult: a failed connection, with the intent that resolves it when there is one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
  public static final int SUCCESS = 0;

  private final Intent resolution;

  public ConnectionResult(Intent resolution) {
    this.resolution = resolution;
  }

  public boolean hasResolution() {
    return resolution != null;
  }

  public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    if (resolution == null)
      throw new IntentSender.SendIntentException("no resolution");
    // This starts a plain intent with startActivityForResult, whereas Google's ConnectionResult
    // holds a PendingIntent and starts it with startIntentSenderForResult.
    activity.startActivityForResult(resolution, requestCode);
  }
}

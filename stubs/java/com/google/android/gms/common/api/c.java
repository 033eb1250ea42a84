// Stands in for Api.ClientBuilder: makes one API's client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.jg;

public interface c<C extends Api.Client, O> {
  /** Priority. */
  int a();

  C a(Context context, Looper looper, jg settings, O options, GoogleApiClient.ConnectionCallbacks callbacks,
      GoogleApiClient.OnConnectionFailedListener listener);
}

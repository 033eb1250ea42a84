// Stands in for GoogleApiClient.OnConnectionFailedListener.
package com.google.android.gms.common.api;

public interface i {
  void a(com.google.android.gms.common.a_2 result);
}

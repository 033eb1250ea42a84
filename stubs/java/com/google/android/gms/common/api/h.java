// Stands in for GoogleApiClient.ConnectionCallbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface h {
  /** Connected. */
  void a(Bundle connectionHint);

  /** Connection suspended. */
  void a(int cause);
}

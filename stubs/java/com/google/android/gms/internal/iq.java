// Stands in for the Plus Account API's implementation: reads and clears the default Google account
// through the Plus client that a GoogleApiClient holds.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.f;
import com.google.android.gms.plus.a_2;
import com.google.android.gms.plus.d;
import com.google.android.gms.plus.internal.g;

public final class iq implements a_2 {
  @Override
  public void a(f client) {
    client.a(d.a).e();
  }

  @Override
  public String b(f client) {
    return client.a(d.a).d();
  }
}

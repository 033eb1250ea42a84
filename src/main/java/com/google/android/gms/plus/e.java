/*
 * Implements two methods of the c interface for a client type g with options f: a() returns the
 * constant 2, and the six-argument a builds the client.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.jg;
import com.google.android.gms.plus.internal.PlusCommonExtras;

final class e
  implements com.google.android.gms.common.api.c<com.google.android.gms.plus.internal.g, f>
{
  @Override
  public int a()
  {
    return 2;
  }

  @Override
  public com.google.android.gms.plus.internal.g a(Context paramContext, Looper paramLooper, jg paramjg, f paramOptions, GoogleApiClient.ConnectionCallbacks paramh, GoogleApiClient.OnConnectionFailedListener parami)
  {
    // A null options object is replaced by a default f so that its b field can be read below.
    if (paramOptions == null)
      paramOptions = new f();
    return new com.google.android.gms.plus.internal.g(paramContext, paramLooper, paramh, parami, new com.google.android.gms.plus.internal.h(paramjg.a(), paramjg.c(), paramOptions.b.toArray(new String[0]), new String[0], paramContext.getPackageName(), paramContext.getPackageName(), null, new PlusCommonExtras()));
  }
}

// Stands in for Plus.Account: the default Google account of a connected client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.f;

public interface a_2 {
  /** Clears the default account, so the next connect fails until one is chosen. */
  void a(f client);

  /** The default account's name. */
  String b(f client);
}

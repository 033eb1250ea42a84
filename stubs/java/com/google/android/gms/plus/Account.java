// Stands in for Plus.Account: the default Google account of a connected client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
  /** Clears the default account, so the next connect fails until one is chosen. */
  void clearDefaultAccount(GoogleApiClient client);

  /** The default account's name. */
  String getAccountName(GoogleApiClient client);
}

// Stands in for the Plus Account API's implementation: reads and clears the default Google account
// through the Plus client that a GoogleApiClient holds.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Account;
import com.google.android.gms.plus.Plus;

public final class AccountImpl implements Account {
  @Override
  public void clearDefaultAccount(GoogleApiClient client) {
    client.getClient(Plus.a).clearDefaultAccount();
  }

  @Override
  public String getAccountName(GoogleApiClient client) {
    return client.getClient(Plus.a).getAccountName();
  }
}

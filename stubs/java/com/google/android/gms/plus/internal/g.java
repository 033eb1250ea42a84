// Stands in for the Plus client: connected while the app has a default Google account (chosen in
// AccountPickerActivity); without one the connection fails with a result that starts the picker.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class g implements Api.Client {
  private final Context context;
  private final Handler handler;
  private final GoogleApiClient.ConnectionCallbacks callbacks;
  private final GoogleApiClient.OnConnectionFailedListener listener;
  private final h session;
  private String accountName;

  public g(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener, h session) {
    this.context = context;
    this.handler = new Handler(looper);
    this.callbacks = callbacks;
    this.listener = listener;
    // The session is kept but never read: connect takes the account from AccountPickerActivity,
    // not from the session's account name or scopes.
    this.session = session;
  }

  @Override
  public void connect() {
    String account = AccountPickerActivity.getDefaultAccount(context);
    handler.post(() -> {
      if (account != null) {
        accountName = account;
        callbacks.onConnected(null);
      } else {
        listener.onConnectionFailed(new ConnectionResult(new Intent(context, AccountPickerActivity.class)));
      }
    });
  }

  @Override
  public void disconnect() {
    handler.removeCallbacksAndMessages(null); // a connect still on its way is dropped
    accountName = null;
  }

  @Override
  public boolean isConnected() {
    return accountName != null;
  }

  public String getAccountName() {
    return accountName;
  }

  public void clearDefaultAccount() {
    AccountPickerActivity.setDefaultAccount(context, null);
    accountName = null;
  }
}

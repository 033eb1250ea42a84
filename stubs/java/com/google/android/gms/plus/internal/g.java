// Stands in for the Plus client: connected while the app has a default Google account (chosen in
// AccountPickerActivity); without one the connection fails with a result that starts the picker.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.b;
import com.google.android.gms.common.api.i;

public final class g implements b {
  private final Context context;
  private final Handler handler;
  private final com.google.android.gms.common.api.h callbacks;
  private final i listener;
  private final h session;
  private String accountName;

  public g(Context context, Looper looper, com.google.android.gms.common.api.h callbacks, i listener, h session) {
    this.context = context;
    this.handler = new Handler(looper);
    this.callbacks = callbacks;
    this.listener = listener;
    this.session = session;
  }

  @Override
  public void a() {
    String account = AccountPickerActivity.getDefaultAccount(context);
    handler.post(() -> {
      if (account != null) {
        accountName = account;
        callbacks.a((Bundle) null);
      } else {
        listener.a(new a_2(new Intent(context, AccountPickerActivity.class)));
      }
    });
  }

  @Override
  public void b() {
    handler.removeCallbacksAndMessages(null); // a connect still on its way is dropped
    accountName = null;
  }

  @Override
  public boolean c() {
    return accountName != null;
  }

  /** The default account's name. */
  public String d() {
    return accountName;
  }

  /** Clears the default account. */
  public void e() {
    AccountPickerActivity.setDefaultAccount(context, null);
    accountName = null;
  }
}

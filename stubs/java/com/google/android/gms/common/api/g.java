// Stands in for GoogleApiClient.Builder: keeps the APIs, scopes and callbacks, and builds each API's
// client through that API's builder.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.internal.jg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class g {
  private final Context context;
  private final List<a_2<?>> apis = new ArrayList<>();
  private final Set<String> scopes = new LinkedHashSet<>();
  private final List<h> callbacks = new ArrayList<>();
  private final List<i> listeners = new ArrayList<>();

  public g(Context context) {
    this.context = context;
  }

  public g a(a_2<?> api) {
    apis.add(api);
    return this;
  }

  public g a(Scope scope) {
    scopes.add(scope.a);
    return this;
  }

  public g a(h connectionCallbacks) {
    callbacks.add(connectionCallbacks);
    return this;
  }

  public g a(i connectionFailedListener) {
    listeners.add(connectionFailedListener);
    return this;
  }

  /** Builds the client. */
  public f b() {
    h allCallbacks = new h() {
      @Override
      public void a(Bundle connectionHint) {
        for (h callback : callbacks)
          callback.a(connectionHint);
      }

      @Override
      public void a(int cause) {
        for (h callback : callbacks)
          callback.a(cause);
      }
    };
    i allListeners = result -> {
      for (i listener : listeners)
        listener.a(result);
    };
    jg settings = new jg(AccountPickerActivity.getDefaultAccount(context), scopes.toArray(new String[0]));
    Map<d<?>, b> clients = new LinkedHashMap<>();
    for (a_2<?> api : apis)
      clients.put(api.b, api.a.a(context, context.getMainLooper(), settings, null, allCallbacks, allListeners));
    return new f(clients);
  }
}

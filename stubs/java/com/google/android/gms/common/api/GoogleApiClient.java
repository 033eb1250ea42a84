// Stands in for GoogleApiClient: holds the client that each added API's builder made, and connects them.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.jg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Connects and disconnects each API's client in the order the APIs were added.
 */
public final class GoogleApiClient {
  private final Map<d<?>, Api.Client> clients;

  GoogleApiClient(Map<d<?>, Api.Client> clients) {
    this.clients = clients;
  }

  public void connect() {
    for (Api.Client client : clients.values())
      client.connect();
  }

  public void disconnect() {
    for (Api.Client client : clients.values())
      client.disconnect();
  }

  /** Whether every API's client is connected. */
  public boolean isConnected() {
    for (Api.Client client : clients.values())
      if (!client.isConnected())
        return false;
    return !clients.isEmpty();
  }

  /** The client of the API with this key. */
  @SuppressWarnings("unchecked")
  public <C extends Api.Client> C getClient(d<C> key) {
    return (C) clients.get(key);
  }

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  /** Keeps the APIs, scopes and callbacks, and builds each API's client through that API's builder. */
  public static final class Builder {
    private final Context context;
    private final List<Api<?>> apis = new ArrayList<>();
    private final Set<String> scopes = new LinkedHashSet<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> listeners = new ArrayList<>();

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addApi(Api<?> api) {
      apis.add(api);
      return this;
    }

    public Builder addScope(Scope scope) {
      scopes.add(scope.value);
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
      callbacks.add(connectionCallbacks);
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener connectionFailedListener) {
      listeners.add(connectionFailedListener);
      return this;
    }

    /**
     * Unlike Play Services, which throws when no API was added, this builds an empty client whose
     * isConnected stays false.
     */
    public GoogleApiClient build() {
      ConnectionCallbacks allCallbacks = new ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
          for (ConnectionCallbacks callback : callbacks)
            callback.onConnected(connectionHint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
          for (ConnectionCallbacks callback : callbacks)
            callback.onConnectionSuspended(cause);
        }
      };
      OnConnectionFailedListener allListeners = result -> {
        for (OnConnectionFailedListener listener : listeners)
          listener.onConnectionFailed(result);
      };
      jg settings = new jg(AccountPickerActivity.getDefaultAccount(context), scopes.toArray(new String[0]));
      Map<d<?>, Api.Client> clients = new LinkedHashMap<>();
      // Every API's client gets these same fan-out callbacks, so onConnected may come once per
      // API, not once for the whole client as in Play Services.
      for (Api<?> api : apis)
        clients.put(api.key, api.builder.a(context, context.getMainLooper(), settings, null, allCallbacks, allListeners));
      return new GoogleApiClient(clients);
    }
  }
}

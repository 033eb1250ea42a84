// Stands in for GoogleApiClient: holds the client that each added API's builder made, and connects them.
package com.google.android.gms.common.api;

import java.util.Map;

public final class f {
  private final Map<d<?>, b> clients;

  f(Map<d<?>, b> clients) {
    this.clients = clients;
  }

  /** Connects. */
  public void a() {
    for (b client : clients.values())
      client.a();
  }

  /** Disconnects. */
  public void b() {
    for (b client : clients.values())
      client.b();
  }

  /** Whether every API's client is connected. */
  public boolean c() {
    for (b client : clients.values())
      if (!client.c())
        return false;
    return !clients.isEmpty();
  }

  /** The client of the API with this key. */
  @SuppressWarnings("unchecked")
  public <C extends b> C a(d<C> key) {
    return (C) clients.get(key);
  }
}

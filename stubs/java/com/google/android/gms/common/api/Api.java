// Stands in for Api: an API's client builder and the key of its client.
package com.google.android.gms.common.api;

public final class Api<O> {
  final c<?, O> builder;
  final d<?> key;

  public <C extends Client> Api(c<C, O> builder, d<C> key) {
    this.builder = builder;
    this.key = key;
  }

  /** One API's connection, made by that API's builder (c) and driven by the GoogleApiClient. */
  public interface Client {
    /** Connects; the result goes to the callbacks given to the builder. */
    void connect();

    void disconnect();

    boolean isConnected();
  }
}

// Stands in for Api.Client: one API's connection, made by that API's builder (c) and driven by the GoogleApiClient (f).
package com.google.android.gms.common.api;

public interface b {
  /** Connects; the result goes to the callbacks given to the builder. */
  void a();

  /** Disconnects. */
  void b();

  /** Whether it is connected. */
  boolean c();
}

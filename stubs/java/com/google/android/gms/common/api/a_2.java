// Stands in for Api: an API's client builder and the key of its client.
package com.google.android.gms.common.api;

public final class a_2<O> {
  final c<?, O> a;
  final d<?> b;

  public <C extends b> a_2(c<C, O> builder, d<C> key) {
    this.a = builder;
    this.b = key;
  }
}

// Stands in for Scope: one OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {
  final String value;

  public Scope(String scope) {
    this.value = scope;
  }
}

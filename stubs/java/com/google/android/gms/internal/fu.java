// Stands in for Play Services' precondition helper (checkNotNull).
package com.google.android.gms.internal;

public final class fu {
  public static <T> T a(T reference, Object message) {
    if (reference == null)
      throw new NullPointerException(String.valueOf(message));
    return reference;
  }
}

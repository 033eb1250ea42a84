/*
 * Holds the Plus API's shared handles as static finals that are created once when the class loads.
 * API is built from the pair a and b. Beside it are two Scope objects and five service instances
 * that callers read directly. No field changes after initialisation, so every caller sees the same
 * objects.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.AccountImpl;
import com.google.android.gms.internal.ir;
import com.google.android.gms.internal.is;
import com.google.android.gms.internal.it;
import com.google.android.gms.internal.iu;

public final class Plus
{
  /**
   * The same a instance goes into API below, so anything that looks up the Api by this field gets
   * the object API was built with.
   */
  public static final com.google.android.gms.common.api.d<com.google.android.gms.plus.internal.g> a = new com.google.android.gms.common.api.d<>();
  static final com.google.android.gms.common.api.c<com.google.android.gms.plus.internal.g, f> b = new e();
  /**
   * Built from b and a, so both must stay declared above it, because static fields initialise in
   * textual order.
   */
  public static final com.google.android.gms.common.api.Api<f> API = new com.google.android.gms.common.api.Api<>(com.google.android.gms.plus.Plus.b, com.google.android.gms.plus.Plus.a);
  /**
   * The two OAuth scope strings, plus.login here and plus.me below, are exposed for callers that
   * request them.
   */
  public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
  public static final Scope e = new Scope("https://www.googleapis.com/auth/plus.me");
  /**
   * These five instances are built independently of a, b and API, so their order among themselves
   * does not matter to initialisation.
   */
  public static final b f = new it();
  public static final c g = new iu();
  public static final Account AccountApi = new AccountImpl();
  public static final h i = new is();
  public static final g j = new ir();
}

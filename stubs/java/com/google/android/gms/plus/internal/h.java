// Stands in for PlusSession: the account, scopes and package names a Plus client works for.
package com.google.android.gms.plus.internal;

/**
 * Keeps these values without getters, so nothing outside the package reads them.
 */
public final class h {
  final String accountName;
  final String[] scopes;
  final String[] requestedScopes;
  final String[] actions;
  final String packageName;
  final String callingPackageName;
  final String applicationName;
  final PlusCommonExtras extras;

  public h(String accountName, String[] scopes, String[] requestedScopes, String[] actions, String packageName,
      String callingPackageName, String applicationName, PlusCommonExtras extras) {
    this.accountName = accountName;
    this.scopes = scopes;
    this.requestedScopes = requestedScopes;
    this.actions = actions;
    this.packageName = packageName;
    this.callingPackageName = callingPackageName;
    this.applicationName = applicationName;
    this.extras = extras;
  }
}

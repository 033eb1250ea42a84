// Stands in for ClientSettings: the account name and scopes a GoogleApiClient hands to each API's builder.
package com.google.android.gms.internal;

public final class jg {
  private final String accountName;
  private final String[] scopes;

  public jg(String accountName, String[] scopes) {
    this.accountName = accountName;
    this.scopes = scopes;
  }

  /** The account name. */
  public String a() {
    return accountName;
  }

  /** The scopes. */
  public String[] c() {
    return scopes;
  }
}

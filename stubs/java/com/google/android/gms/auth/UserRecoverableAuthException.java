// Stands in for UserRecoverableAuthException: the user can grant the token through an intent.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
  private final Intent intent;

  public UserRecoverableAuthException(String message, Intent intent) {
    super(message);
    this.intent = intent;
  }

  /** The intent that lets the user grant it. */
  public Intent getIntent() {
    return new Intent(intent);
  }
}

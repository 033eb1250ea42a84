// Stands in for GoogleAuthUtil: asks AccountManager for the Google account's token for a scope.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {
  /** Must not run on the main thread: it waits for AccountManager. */
  public static String getToken(Context context, String accountName, String scope)
      throws IOException, UserRecoverableAuthException, GoogleAuthException {
    Account account = new Account(accountName, "com.google");
    Bundle result;
    try {
      // This blocks on getResult with no check of the calling thread, whereas Google's
      // GoogleAuthUtil throws IllegalStateException when getToken is called on the main thread.
      result = AccountManager.get(context).getAuthToken(account, scope, null, false, null, null).getResult();
    } catch (OperationCanceledException | AuthenticatorException e) {
      throw new GoogleAuthException(e.toString());
    }
    String token = result.getString(AccountManager.KEY_AUTHTOKEN);
    if (token != null)
      return token;
    Intent grant = result.getParcelable(AccountManager.KEY_INTENT);
    if (grant == null)
      throw new GoogleAuthException("No token for " + scope);
    throw new UserRecoverableAuthException("Token for " + scope + " not granted", grant);
  }
}

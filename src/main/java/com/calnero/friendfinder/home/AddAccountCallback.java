/*
 * Finishes account creation once AccountManager.addAccount reports back. It reads the account name
 * and a type string from the result bundle, adds the account on the device, stores the token,
 * clears local data and starts a sync, then broadcasts a login event. If the result cannot be
 * read, it logs the error and shows a server error toast instead.
 */
package com.calnero.friendfinder.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.UserSession;

import java.io.IOException;

class AddAccountCallback implements AccountManagerCallback<Bundle> {
    final LoginFragment fragment;
    final AccountManager accountManager;
    final String token;
    final Context context;

    AddAccountCallback(LoginFragment fragment, AccountManager accountManager, String token, Context context) {
        this.fragment = fragment;
        this.accountManager = accountManager;
        this.token = token;
        this.context = context;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        try {
            // getResult blocks until the add-account flow ends, and throws the caught exceptions
            // if the flow was cancelled or failed.
            Bundle data = result.getResult();

            Account account = new Account(data.getString(AccountManager.KEY_ACCOUNT_NAME), "friendfinder.com");
            accountManager.addAccountExplicitly(account, "", null);
            // The bundle's KEY_ACCOUNT_TYPE value is used here as the auth token type, and the
            // same string is passed to saveCredentials below.
            accountManager.setAuthToken(account, data.getString(AccountManager.KEY_ACCOUNT_TYPE), token);
            UserSession.saveCredentials(context, token, data.getString(AccountManager.KEY_ACCOUNT_TYPE));
            // Local data is cleared before the sync request, so the sync fills an empty store for
            // the newly signed-in account.
            FriendFinderProvider.clearAllData(context);
            FriendFinderProvider.requestSync(context, true);
            // Turns on automatic syncing of this account for the app's content provider authority.
            ContentResolver.setSyncAutomatically(account, "com.calnero.friendfinder.contentprovider", true);
            Intent userLoggedIn = new Intent("com.calnero.friendfinder.login");
            // Receivers match on the action "com.calnero.friendfinder.login".
            context.sendBroadcast(userLoggedIn);
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
        }
    }
}

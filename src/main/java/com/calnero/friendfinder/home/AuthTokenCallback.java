package com.calnero.friendfinder.home;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.calnero.friendfinder.session.UserSession;

import java.io.IOException;

class AuthTokenCallback implements AccountManagerCallback<Bundle> {

    final HomeActivity activity;
    final String providerName;

    AuthTokenCallback(
            HomeActivity activity,
            String providerName) {

        this.activity = activity;
        this.providerName = providerName;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> bundleAccountManagerFuture) {
        try {
            Bundle result = bundleAccountManagerFuture.getResult();
            String token = result.get(AccountManager.KEY_AUTHTOKEN).toString();
            UserSession.saveCredentials(activity, token, providerName);

        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        }
    }
}

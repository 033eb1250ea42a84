/*
 * Shadows AccountManager so that adding the app's own account type goes through the real
 * authenticator service. addAccount binds AuthenticatorService and calls its binder on a new
 * thread. A Result future is completed from the response callbacks or from a thrown exception. Any
 * callback is posted afterwards to the given handler's looper, or to the main looper. getAuthToken
 * only records Google account names before deferring to the superclass. Result blocks on a latch
 * and maps error codes to the exceptions that AccountManagerFuture declares.
 */
package com.calnero.friendfinder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calnero.friendfinder.networking.AuthenticatorService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The account manager's part of addAccount that Robolectric leaves out: for the app's account type it binds the
 * authenticator service that the manifest declares and calls its binder off the main thread, then hands the
 * result to the caller's callback on the main thread, as Android does.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {
    /** The Google accounts whose tokens were asked for: GoogleAuthUtil asks once in each token task. */
    static final List<String> googleTokensAsked = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Only accounts of type "com.google" are recorded, and the list tolerates adds from any
        // thread.
        if ("com.google".equals(account.type)) googleTokensAsked.add(account.name);
        return super.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(final String accountType, final String authTokenType,
            final String[] features, final Bundle options, Activity activity,
            final AccountManagerCallback<Bundle> callback, Handler handler) {
        // Every other account type keeps ShadowAccountManager's own behaviour.
        if (!"friendfinder.com".equals(accountType)) {
            return super.addAccount(accountType, authTokenType, features, options, activity, callback, handler);
        }
        // the binder call is the account manager's, which holds this permission
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
        final IBinder binder = Robolectric.buildService(AuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        final Result future = new Result();
        // The callback's looper is the caller's handler's, when one is given; otherwise it is the
        // main looper.
        final Handler main = new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper());
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle result) { future.finish(result, 0, null); }
            @Override public void onRequestContinued() {}
            @Override public void onError(int code, String message) { future.finish(null, code, message); }
        };
        // The callback is posted once the binder call returns. If the authenticator had not
        // answered by then, the future is not yet done, and getResult waits for it.
        new Thread(() -> {
            try {
                IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, accountType, authTokenType, features, options);
            } catch (Exception e) {
                // A thrown exception is reported as a remote-exception error, which getResult
                // turns into an AuthenticatorException.
                future.finish(null, AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.toString());
            }
            if (callback != null) {
                main.post(() -> callback.run(future));
            }
        }).start();
        return future;
    }

    /**
     * The fields are written before the latch counts down, so a thread returning from await sees
     * them. A second finish overwrites them, since the latch stays at zero.
     */
    static class Result implements AccountManagerFuture<Bundle> {
        final CountDownLatch done = new CountDownLatch(1);
        Bundle bundle;
        int error;
        String message;

        void finish(Bundle bundle, int error, String message) {
            this.bundle = bundle;
            this.error = error;
            this.message = message;
            done.countDown();
        }

        /**
         * This future cannot be cancelled, so isCancelled is always false.
         */
        @Override public boolean cancel(boolean b) { return false; }
        @Override public boolean isCancelled() { return false; }
        @Override public boolean isDone() { return done.getCount() == 0; }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // Without a timeout, the wait is capped at 60 seconds.
            return getResult(60, TimeUnit.SECONDS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // Both a timeout and an interrupt surface as OperationCanceledException.
                if (!done.await(timeout, unit)) throw new OperationCanceledException();
            } catch (InterruptedException e) {
                throw new OperationCanceledException();
            }
            // A network error maps to IOException, a cancel code to OperationCanceledException and
            // any other non-zero code to AuthenticatorException. Zero returns the bundle.
            if (error == AccountManager.ERROR_CODE_NETWORK_ERROR) throw new IOException(message);
            if (error == AccountManager.ERROR_CODE_CANCELED) throw new OperationCanceledException(message);
            if (error != 0) throw new AuthenticatorException(message);
            return bundle;
        }
    }
}

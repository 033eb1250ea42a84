/*
 * Fetches a Google OAuth access token for one account name in the background, asking for the email
 * and profile scopes. Back on the UI thread it dismisses the fragment's progress dialog and passes
 * the token to authenticate under the type "google". Any failure leaves the token null, and that
 * value is still passed on. A user-recoverable failure also launches the screen the user can
 * resolve it in, using request code 9000, which LoginFragment.onActivityResult handles.
 */
package com.calnero.friendfinder.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

class GetTokenTask extends AsyncTask<Void, Void, String> {

    final LoginFragment fragment;
    final String accountName;
    GetTokenTask(LoginFragment fragment, String accountName) {
        this.fragment = fragment;
        this.accountName = accountName;
    }

    @Override
    protected String doInBackground(Void... params) {
        String token = null;
        try {
            String scope = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
            // GoogleAuthUtil.getToken blocks on network work, which is why it runs in
            // doInBackground.
            token = GoogleAuthUtil.getToken(fragment.getActivity(), accountName, scope);
        } catch(IOException e) {
            Log.e("FriendFinder", e.toString());
        } catch (UserRecoverableAuthException e) {
            // Let the user resolve the error
            Log.e("FriendFinder", e.toString());
            Intent userActionIntent = e.getIntent();
            fragment.startActivityForResult(userActionIntent, 9000);
        } catch (GoogleAuthException e) {
            // Other auth errors are only logged
            Log.e("FriendFinder", e.toString());
        }
        return token;
    }

    @Override
    protected void onPostExecute(String accessToken) {
        onTokenRetrieved(accessToken);
    }

    protected void onTokenRetrieved(String accessToken) {
        Log.i("FriendFinder", "Access token retrieved");
        fragment.progressDialog.dismiss();
        fragment.authenticate(accessToken, "google");
    }
}

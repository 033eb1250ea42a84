/*
 * Login screen offering Facebook and Google sign-in; both paths end in authenticate, which saves
 * credentials and asks AccountManager to add an account, and AddAccountCallback completes it. For
 * Facebook, UiLifecycleHelper reports session changes to call, and the token of a newly opened or
 * changed session is authenticated as "facebook". For Google, the client connects in onStart, and
 * onConnected starts GetTokenTask for the signed-in account. Connection failures are kept and
 * resolved through an activity started with request code 9000, whose result reconnects or ends the
 * wait. The host activity must implement LoginFragmentListener and be an AppCompatActivity.
 */
package com.calnero.friendfinder.home;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.calnero.friendfinder.FriendFinderApplication;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.session.UserSession;

import java.util.Arrays;

public class LoginFragment extends Fragment implements View.OnClickListener, Session.StatusCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Session session;
    private UiLifecycleHelper uiHelper;
    private LoginFragmentListener listener;
    /**
     * The last Google connection failure; null means no failure is pending resolution.
     */
    private ConnectionResult connectionResult;
    /**
     * Static, so it is shared by every instance, and each onCreate replaces it with a new client
     * bound to that fragment's callbacks.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Package-visible so GetTokenTask can dismiss it once the token arrives.
     */
    ProgressDialog progressDialog;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UiLifecycleHelper(getActivity(), this);
        uiHelper.onCreate(savedInstanceState);
        // The client requests the Plus API with the email and profile scopes that GetTokenTask
        // asks for again in its token request.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Plus.API)
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
                .addScope(new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Signing in...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        LoginButton loginButton = (LoginButton) rootView.findViewById(R.id.authButton);
        loginButton.setFragment(this);
        loginButton.setReadPermissions(Arrays.asList("email"));
        loginButton.setApplicationId("YOUR_FACEBOOK_APP_ID");

        SignInButton googleSignInButton = (SignInButton)rootView.findViewById(R.id.sign_in_button);
        googleSignInButton.setOnClickListener(this);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails fast with a clear message if the host activity does not implement the
            // listener.
            listener = (LoginFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoginFragmentListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.sign_in_button:
                // A tap does nothing while googleApiClient.isConnected() returns true.
                if(!googleApiClient.isConnected()) {
                    // With no stored failure, the dialog is shown while the connection started in
                    // onStart completes; onConnected or onConnectionFailed then continues the
                    // flow.
                    if(connectionResult == null) {
                        progressDialog.show();
                    } else {
                        try {
                            connectionResult.startResolutionForResult(getActivity(), 9000);
                        } catch(IntentSender.SendIntentException e) {
                            // If the resolution cannot be launched, the stored failure is dropped
                            // and a fresh connection attempt is made.
                            connectionResult = null;
                            googleApiClient.connect();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the Google connection to the visible
        // lifetime of the fragment.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        onSessionStateChange(session, state, exception);
    }

    /**
     * True when the state differs or the access tokens differ, compared null-safely. With equal
     * states, old token "a" and new token null gives true, and null and null gives false.
     */
    private boolean sessionChanged(Session newSession) {
        return this.session.getState() != newSession.getState() || (this.session.getAccessToken() != null
                ? !this.session.getAccessToken().equals(newSession.getAccessToken()) : newSession.getAccessToken() != null);
    }

    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if(state.isOpened()) {
            // Only a first opening or a changed session triggers authentication, so repeated
            // callbacks for the same open session do not register the account again.
            if (this.session == null || sessionChanged(session)) {
                this.session = session;
                Log.i("FriendFinder", "Logged in...");
                authenticate(this.session.getAccessToken(), "facebook");
            }
        } else if(state.isClosed()) {
            Log.i("FriendFinder", "Logged out...");
            this.session = null;
        }
    }

    private void startGoogleTokenTask(String token) {
        new GetTokenTask(this, token).execute();
    }

    /**
     * The listener is told before any work starts; credentials are saved and then addAccount runs
     * with the registration id and token as options. Passing the activity lets the authenticator
     * show its own screens. With a null handler, the callback runs on the main thread.
     */
    private void registerAccount(Context context, String token, String accountType) {
        listener.onLoginStarted();
        AccountManager accountManager = AccountManager.get(getActivity());
        Bundle registerOptions = new Bundle();

        String regid = FriendFinderApplication.getRegistrationId(getActivity());
        registerOptions.putString("regid", regid);
        registerOptions.putString("token", token);
        UserSession.saveCredentials(getActivity(), token, accountType);
        accountManager.addAccount("friendfinder.com", accountType, null, registerOptions, getActivity(), new AddAccountCallback(this, accountManager, token, context), null);
    }

    final void authenticate(String accessToken, String authType) {
        registerAccount(getActivity(), accessToken, authType);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The connected account's name is passed to GetTokenTask, which fetches the OAuth token
        // for that name.
        startGoogleTokenTask(Plus.AccountApi.getAccountName(googleApiClient));
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is started here only while the user waits on the dialog; without one the
        // dialog is dismissed. The result is stored either way, so a later tap can resolve it.
        if(progressDialog.isShowing()) {
            if(result.hasResolution()) {
                try {
                    result.startResolutionForResult(getActivity(), 9000);
                } catch(IntentSender.SendIntentException e) {
                    googleApiClient.connect();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        // Kept even when a resolution was just started, so a later tap on the sign-in button can
        // reuse it.
        connectionResult = result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to uiHelper so the Facebook SDK can track the
        // session across this fragment's lifecycle.
        uiHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook helper first. Only request code 9000 with RESULT_OK
        // clears the stored failure and calls googleApiClient.connect() again; a cancelled 9000 ends the
        // wait on the dialog.
        uiHelper.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 9000 && resultCode == getActivity().RESULT_OK) {
            connectionResult = null;
            googleApiClient.connect();
        } else if(requestCode == 9000) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        uiHelper.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Casts the host, so the activity must be an AppCompatActivity.
     */
    private ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}

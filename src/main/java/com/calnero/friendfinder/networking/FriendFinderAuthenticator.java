/*
 * Account authenticator in which only addAccount does any work. When the options bundle lacks a
 * registration id or a token, addAccount returns an intent that opens HomeActivity for sign-in.
 * Otherwise it registers a session with the server synchronously and returns the account that the
 * reply describes. All other operations return null.
 */
package com.calnero.friendfinder.networking;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.Request;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.networking.api.SessionRegistration;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFinderAuthenticator extends AbstractAccountAuthenticator
{
	Context context;

	public FriendFinderAuthenticator(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType)
	{
		return null;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle bundle) throws NetworkErrorException
	{
		// Both values come from the options bundle that the caller passed to
		// AccountManager.addAccount; if either is missing, the caller gets the sign-in intent
		// instead.
		String regId = bundle.getString("regid");
		String token = bundle.getString("token");

		Bundle result;
		if (token == null || regId == null)
			result = createSignInIntent(accountAuthenticatorResponse);
		else
		{
			Pair<Request, RequestFuture> prepared = new SessionRegistration(regId, token, authTokenType).prepare(context);
			// The request goes onto a freshly built queue, and the future's get below blocks this
			// thread until the server answers or fails.
			HttpClientFactory.createClient(context).add(prepared.first);
			try
			{
				result = new Bundle();
				JSONObject jobj = (JSONObject) prepared.second.get();
				// The keys authAccount, accountType and authtoken are the values of
				// AccountManager's KEY_ACCOUNT_NAME, KEY_ACCOUNT_TYPE and KEY_AUTHTOKEN. The
				// server reply supplies the name, the type and an extra token, while the auth
				// token is the one passed in.
				result.putString("token", jobj.getString("token"));
				result.putString("authAccount", jobj.getString("email"));
				result.putString("accountType", jobj.getString("provider"));
				result.putString("authtoken", token);
			}
			catch (InterruptedException | ExecutionException | JSONException e)
			{
				// Interrupts, failed requests and replies missing token, email or provider all
				// surface as this single exception.
				throw new NetworkErrorException();
			}
		}

		return result;
	}

	private Bundle createSignInIntent(AccountAuthenticatorResponse accountAuthenticatorResponse)
	{
		// AccountManager starts the returned KEY_INTENT, and the response travels with it so that
		// the started activity can answer the original caller.
		final Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);

		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle)
	{
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle bundle)
	{
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType)
	{
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle bundle)
	{
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features)
	{
		return null;
	}
}

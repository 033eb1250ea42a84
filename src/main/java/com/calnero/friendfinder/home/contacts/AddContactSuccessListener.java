/*
 * Handles a successful add-contact request by converting the JSON reply with
 * Friend.toContentValues and inserting the row into the local contacts table through the provider.
 * It then toasts and finishes the activity. A JSONException shows a server error toast and also
 * finishes, and the progress dialog is dismissed after either branch.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.widget.Toast;

import com.android.volley.Response;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;

import org.json.JSONException;
import org.json.JSONObject;

class AddContactSuccessListener implements Response.Listener {
	final AddContactActivity activity;
	final ProgressDialog progressDialog;
	

	AddContactSuccessListener(AddContactActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onResponse(Object response) {
		try {
			ContentValues values;
	
			// A response missing the expected JSON fields throws, which lands in the server error
			// branch before any success is shown.
			values = Friend.toContentValues((JSONObject) response);
			
			// The local copy goes to CONTACTS_URI, the same URI the blocked list and the details
			// screen query.
			activity.getContentResolver().insert(FriendFinderProvider.CONTACTS_URI, values);
			Toast.makeText(activity.getBaseContext(), R.string.added_successfully, Toast.LENGTH_SHORT).show();
	
		
			activity.finish();
		} catch (JSONException e) {
			Toast.makeText(activity.getBaseContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		// Runs after both the success path and the JSONException path, because the catch does not
		// rethrow.
		progressDialog.dismiss();
		
		
	}
}

/*
 * Handles a failed add-contact request by first dismissing the progress dialog. When Volley got no
 * HTTP reply at all (networkResponse is null), it shows a server error toast. When the server did
 * reply with an error status, it hands the email to the activity's confirmation dialog.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnero.friendfinder.R;

class AddContactErrorListener implements Response.ErrorListener {
	final AddContactActivity activity;
	final ProgressDialog progressDialog;
	final String email;

	AddContactErrorListener(AddContactActivity activity,ProgressDialog progressDialog, String email) {
		this.activity = activity;
		this.email = email;
		this.progressDialog = progressDialog;
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (error.networkResponse == null) {
			Toast.makeText(activity.getBaseContext(),
					R.string.server_error, Toast.LENGTH_SHORT).show();
		} else {
			activity.showConfirmDialog(email);
		}
	}
}

package com.calnero.friendfinder.home.contacts;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.a.a.ac;
import com.a.a.w;
import com.calnero.friendfinder.R;

/**
 * On failure, dismisses progress, then either reports a server error or offers confirmation for
 * the email.
 */
class AddContactErrorListener implements w {
	final AddContactActivity activity;
	final ProgressDialog progressDialog;
	final String email;

	AddContactErrorListener(AddContactActivity activity,ProgressDialog progressDialog, String email) {
		this.activity = activity;
		this.email = email;
		this.progressDialog = progressDialog;
		
	}

	@Override
	public void a(ac error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null field means a server error toast. Otherwise the confirm dialog opens for the same
		// address.
		if (error.a == null) {
			Toast.makeText(activity.getBaseContext(),
					R.string.server_error, Toast.LENGTH_SHORT).show();
		} else {
			activity.showConfirmDialog(email);
		}
	}
}

/*
 * Finishes AddContactActivity when the confirmation dialog is cancelled, for example by back
 * press, so dismissing the dialog also leaves the add screen.
 */
package com.calnero.friendfinder.home.contacts;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
	final AddContactActivity activity;

	CancelFinishListener(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}

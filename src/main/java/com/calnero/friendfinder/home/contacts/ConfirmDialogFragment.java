/*
 * Builds a one-button alert showing the not_a_user message for an email taken from the fragment
 * arguments, and forwards a cancel to an optional listener.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.calnero.friendfinder.R;

/**
 * Tells that the address is not a user. OK only closes the dialog; cancelling it tells the cancel
 * listener.
 */
public class ConfirmDialogFragment extends DialogFragment {

	private DialogInterface.OnCancelListener onCancelListener;

	/**
	 * The email goes in the arguments bundle rather than a field, so it survives the fragment
	 * being recreated; onCreateDialog reads it back under the same "email" key.
	 */
	public static ConfirmDialogFragment newInstance(String email) {
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		args.putString("email", email);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Kept only in a field, so it is lost when the system recreates the fragment and must be set
	 * again.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String email = getArguments().getString("email");
		return new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.not_a_user, email))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (onCancelListener != null) {
			onCancelListener.onCancel(dialog);
		}
	}
}

/*
 * Lets the user search the device's contacts by email and add one as a friend. Each keystroke
 * stores the text in query and restarts loader 0. onCreateLoader wraps the text in % wildcards for
 * both LIKE placeholders, and onLoadFinished swaps the resulting email rows into ContactsAdapter.
 * When the text matches the email pattern, the adapter also shows it as a top row. Tapping a row
 * sends a ContactAdd request through Volley behind a non-cancelable progress dialog that only the
 * success or error listener dismisses. An error carrying a server reply opens a confirmation
 * dialog, and cancelling that dialog finishes the activity.
 */
package com.calnero.friendfinder.home.contacts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.networking.HttpClientFactory;
import com.calnero.friendfinder.networking.api.ContactAdd;
import com.calnero.friendfinder.networking.api.SyncAction;

import java.util.regex.Pattern;

public class AddContactActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, TextWatcher, AdapterView.OnItemClickListener{
	ContactsAdapter adapter;
	
	
	/**
	 * Holds the latest typed text. onTextChanged sets it before every restart, and onCreateLoader
	 * then replaces it with its wildcard form.
	 */
	String query = "";
	/**
	 * Arguments for the two "LIKE ?" placeholders in EMAIL_SELECTION, the address first and the
	 * display name second. Both always get the same pattern.
	 */
	String selectionArgs[] = {"",""};

	Pattern emailPattern;

	
	@SuppressLint("InlinedApi")
	private static final String NAME_PROJECTION[] = {
	    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
	            ? Phone.DISPLAY_NAME_PRIMARY
	            : Phone.DISPLAY_NAME,
	};

	/**
	 * ContactsAdapter reads columns by index into this array: [1] is the row's name and [3] is the
	 * row's email. Reordering the array changes what the rows show. Phone.NUMBER names the generic
	 * data1 column, which on the email rows picked by EMAIL_SELECTION holds the address.
	 */
	@SuppressLint("InlinedApi")
	static final String DATA_PROJECTION[] = {
		Contacts._ID,
		Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? Phone.DISPLAY_NAME_PRIMARY
				: Phone.DISPLAY_NAME,
			Phone.CONTACT_ID,
			Phone.NUMBER,
	        Phone.LOOKUP_KEY,
	
	};
	
	private static final String EMAIL_SELECTION =
			"(" + Email.DATA1 + " LIKE ? " + " OR "
					+ (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
							? Email.DISPLAY_NAME_PRIMARY
							: Contacts.DISPLAY_NAME)
							+ " LIKE ? "
					+ ")" + " AND " + Data.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "'";
	

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The cast is needed because the raw LoaderCallbacks type passes the result as Object.
		showContacts(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Wrapping in % makes LIKE a substring match: "bob" becomes "%bob%".
		query = "%" + query + "%";
		selectionArgs[0] = query;
		selectionArgs[1] = query;
		// The shared selectionArgs array is passed in directly. A null sort order leaves the
		// provider's default order.
		return new CursorLoader(this,
				Data.CONTENT_URI,
				DATA_PROJECTION,
				EMAIL_SELECTION,
				selectionArgs,
				null);
	}

	public void showContacts(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		emailPattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		TextView emailTextView = (TextView) findViewById(R.id.emailTextView);
		emailTextView.addTextChangedListener(this);
		
		
		ListView list = (ListView) findViewById(R.id.listView);
		
		adapter = new ContactsAdapter(this, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The first load runs with query "", which becomes "%%" and lists every email row.
		getSupportLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Setting or clearing the adapter's extra row before the restart updates row 0 at once,
		// using the current cursor.
		if (isValidEmail(s)) {
			adapter.setQuery(s);
		} else {
			adapter.clearQuery();
		}

		query = s.toString();
		// restartLoader drops the previous load and calls onCreateLoader again with the new query.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private boolean isValidEmail(CharSequence target) {
		// Because the pattern is anchored with ^ and $, find() succeeds only when the whole text
		// matches.
		return emailPattern.matcher(target).find();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row yields a CharSequence: row 0 gives the typed query, and other rows give the
		// string from DATA_PROJECTION[3].
		CharSequence email = (CharSequence) parent.getAdapter().getItem(
				position);
		addContact(email.toString());

	}

	/**
	 * Called by AddContactErrorListener when the server replied with an error. Cancelling this
	 * dialog closes the activity through CancelFinishListener.
	 */
	void showConfirmDialog(String email) {
		ConfirmDialogFragment frag = ConfirmDialogFragment.newInstance(email);
		frag.setOnCancelListener(new CancelFinishListener(this));
		frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		frag.show(getSupportFragmentManager(), "dialog");
	}

	private void addContact(String email) {
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Adding contact...");
		// The dialog cannot be dismissed by back press; only the success or error listener closes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		SyncAction sync = new ContactAdd(email);
		Response.Listener successListener = new AddContactSuccessListener(this, progressDialog);
		Response.ErrorListener errorListener = new AddContactErrorListener(this,  progressDialog, email);
		// createRequest builds the Volley request with both listeners, and the client queues it.
		HttpClientFactory.createClient(this).add(sync.createRequest(this, successListener, errorListener));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The Up arrow finishes this activity and returns to the previous screen.
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}

/*
 * Backs AddContactActivity's list with rows from the device-contacts cursor. While query is set,
 * it adds an extra row 0 for adding the typed address. Every position method shifts by one when
 * query is non-null: with 3 cursor rows and a query, the count is 4 and position 2 reads cursor
 * row 1. Two view types keep the new-contact row and the cursor rows from reusing each other's
 * holders.
 */
package com.calnero.friendfinder.home.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnero.friendfinder.R;

class ContactsAdapter extends BaseAdapter {
	final AddContactActivity activity;

	/**
	 * Non-null only while the typed text is a valid email; set by setQuery and cleared by
	 * clearQuery.
	 */
	CharSequence query;

	private Cursor cursor;

	LayoutInflater inflater;

	public ContactsAdapter(AddContactActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		int count = cursor == null ? 0 : cursor.getCount();
		// One extra row for the typed address when a query is set.
		return query != null ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		if (query != null) {
			if (position == 0) {
				// Row 0 returns the typed text itself, which the activity sends as the email to
				// add.
				return query;
			} else {
				// Reads the email column DATA_PROJECTION[3] from the shifted row; position 1 reads
				// cursor row 0.
				cursor.moveToPosition(position - 1);
				return cursor.getString(cursor
						.getColumnIndex(AddContactActivity.DATA_PROJECTION[3]));
			}
		} else {
			cursor.moveToPosition(position);
			return cursor.getString(cursor
					.getColumnIndex(AddContactActivity.DATA_PROJECTION[3]));
		}
	
	}

	@Override
	public long getItemId(int position) {

		if (query != null) {
			if (position == 0) {
				return 0;
			} else {
				// With a query, rows 0 and 1 both report ID 0.
				return position - 1 ;
			}
		} else {
			return position;
		}

	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps recycled views per type, so each builder only receives a convertView
		// tagged with its own holder class.
		return 2;
	}

	// While a valid email is typed, row 0 offers adding it as a new contact
	@Override
	public int getItemViewType(int position) {
		if (query != null) {
			return position == 0 ? 0 : 1;
		} else {
			return 1;
		}

	}

	private View newContactView(int position, View convertView, ViewGroup parent) {

		NewContactHolder holder;
		if (convertView == null) {
			// Uses the same friend_item layout as contact rows, but a NewContactHolder is tagged
			// on it.
			convertView = inflater.inflate(R.layout.friend_item, null);

			holder = new NewContactHolder(this);
			holder.emailView = (TextView) convertView
					.findViewById(R.id.friendEmailTextView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.friendNameTextView);

			convertView.setTag(holder);
		} else {
			holder = (NewContactHolder) convertView.getTag();
		}
		holder.emailView.setText(query);
		// The name line shows a fixed "add new contact" label, and the email line shows the typed
		// query.
		holder.nameView.setText(R.string.add_new_contact);

		return convertView;
	}

	private View contactView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_item, null);

			holder = new ContactHolder(this);
			holder.emailView = (TextView) convertView
					.findViewById(R.id.friendEmailTextView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.friendNameTextView);

			convertView.setTag(holder);

			
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		// Subtracts one when the extra row occupies position 0.
		cursor.moveToPosition(query != null ? position - 1 : position);
		holder.nameView.setText(cursor.getString(cursor
				.getColumnIndex(AddContactActivity.DATA_PROJECTION[1])));
		holder.emailView.setText(cursor.getString(cursor
				.getColumnIndex(AddContactActivity.DATA_PROJECTION[3])));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (getItemViewType(position)) {

		case 0:
			return newContactView(position, convertView, parent);
		case 1:
			return contactView(position, convertView, parent);
		}
		// Not reached, because getItemViewType returns only 0 or 1.
		return null;
	}

	public void setQuery(CharSequence s) {
		query = s;
		// Notifying makes the extra row appear, or its text update as typing continues.
		notifyDataSetChanged();
	}

	public void clearQuery() {
		// Notifies only when the row actually goes away, so each invalid keystroke does not
		// trigger a redraw.
		if(query != null){
			query = null;
			notifyDataSetChanged();
		}
		
	}

}

/*
 * Caches the views of ContactsAdapter's "add new contact" row. It is a separate class from
 * ContactHolder to match that row's separate view type.
 */
package com.calnero.friendfinder.home.contacts;

import android.widget.TextView;

class NewContactHolder {
	final ContactsAdapter adapter;
	public TextView nameView;
	public TextView emailView;
	
	NewContactHolder(ContactsAdapter adapter){
		this.adapter = adapter;
	}
}

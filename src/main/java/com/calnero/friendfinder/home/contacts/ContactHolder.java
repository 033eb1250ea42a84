/*
 * Caches the name and email views of a device-contact row for ContactsAdapter.contactView.
 */
package com.calnero.friendfinder.home.contacts;

import android.widget.TextView;

class ContactHolder {
	final ContactsAdapter adapter;
	public TextView nameView;
	public TextView emailView;
	
	ContactHolder(ContactsAdapter adapter){
		this.adapter = adapter;
	}
}

/*
 * Caches the name, email and picture views of a friend_item row, so BlockedContactsAdapter.getView
 * can rebind a recycled row without looking them up again.
 */
package com.calnero.friendfinder.home.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class BlockedContactHolder {
	final BlockedContactsAdapter adapter;
	public TextView nameView;
	public TextView emailView;
	public ImageView imageView;
	
	BlockedContactHolder(BlockedContactsAdapter adapter){
		this.adapter = adapter;
	}
}

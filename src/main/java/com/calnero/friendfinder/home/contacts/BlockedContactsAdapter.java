/*
 * Lists blocked contacts, one friend_item row per record, each showing name, email and a rounded
 * picture loaded by Picasso. BlockedContactsFragment's loader feeds it through swapCursor. Each
 * cursor is wrapped in FriendCursor, whose fields are read after moving to a position.
 */
package com.calnero.friendfinder.home.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.util.FileUtils;

class BlockedContactsAdapter extends BaseAdapter {
	private final Context context;
	final BlockedContactsFragment fragment;
	private FriendCursor contacts;
	LayoutInflater inflater;
	
	public BlockedContactsAdapter(BlockedContactsFragment fragment, Context context) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void swapCursor(Cursor cursor) {
		// Wrapping the cursor lets rows be read as named fields (name, email, image) after
		// moveToPosition.
		this.contacts = new FriendCursor(cursor);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Before the first load contacts is null, so the list shows as empty.
		return contacts == null ? 0 : contacts.getCount();
	}

	@Override
	public Object getItem(int position) {
	    // Returns a Friend, which BlockedContactsFragment.onListItemClick casts and passes to its
	    // listener.
	    return contacts.getFriend(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlockedContactHolder holder;
		// A new row is inflated only when no recycled view is offered; the view's tag carries its
		// holder for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_item, null);
			holder = new BlockedContactHolder(this);
			holder.nameView = (TextView) convertView
		               .findViewById(R.id.friendNameTextView);
			holder.emailView = (TextView) convertView
		               .findViewById(R.id.friendEmailTextView);
			holder.imageView = (ImageView) convertView
		               .findViewById(R.id.friendImageView);
			convertView.setTag(holder);
		} else {
		   holder = (BlockedContactHolder)convertView.getTag();
		}
		
		// FriendCursor's fields reflect its current position, so it must move before they are
		// read.
		contacts.moveToPosition(position );

		holder.nameView.setText(contacts.name);
		holder.emailView.setText(contacts.email);

		// FileUtils turns the stored image path into a server URL. The placeholder shows while
		// loading, fit and centerCrop scale the image to the view, and the shared ROUNDED_CORNERS
		// transformation rounds it.
		Picasso.with(context).load(FileUtils.buildServerUrl(contacts.image)).placeholder(R.drawable.image_placeholder).fit().centerCrop().transform(BlockedContactsFragment.ROUNDED_CORNERS).into(holder.imageView);
		return convertView;
	}

}
